package app.sticker.data.repository;

import app.sticker.DeviceIds;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import com.google.firebase.auth.FirebaseUser;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class AuthCompleteListener<TResult> implements OnCompleteListener<Object> {
    public final Continuation<Object> continuation;

    public AuthCompleteListener(Continuation<Object> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onComplete(Task<Object> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        String userId = null;
        if (task.isSuccessful()) {
            FirebaseAuth instance = FirebaseAuth.getInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "FirebaseAuth.getInstance()");
            FirebaseUser currentUser = instance.getCurrentUser();
            if (currentUser != null) {
                userId = currentUser.getUid();
            }
            if (userId == null) {
                this.continuation.resumeWith(null);
                return;
            }
            // The id is stored before continuation receives it, so code run after that sees it
            // already set.
            DeviceIds.setDeviceId(userId);
        }
        // A failed task, or one with no user id, still reaches continuation, with a null id.
        this.continuation.resumeWith(userId);
    }
}
