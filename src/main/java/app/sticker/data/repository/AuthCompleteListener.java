package app.sticker.data.repository;

import app.sticker.DeviceIds;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import d.k.d.l.n_2;

public final class AuthCompleteListener<TResult> implements OnCompleteListener<Object> {
    public final r.q.d_2 $continuation;

    public AuthCompleteListener(r.q.d_2 continuation) {
        this.$continuation = continuation;
    }

    @Override
    public final void onComplete(Task<Object> task) {
        r.t.c.h.e(task, "task");
        String userId = null;
        if (task.isSuccessful()) {
            FirebaseAuth instance = FirebaseAuth.getInstance();
            r.t.c.h.d(instance, "FirebaseAuth.getInstance()");
            n_2 currentUser = instance.f;
            if (currentUser != null) {
                userId = currentUser.x();
            }
            if (userId == null) {
                return;
            }
            // The id is stored before $continuation receives it, so code run after that sees it
            // already set.
            DeviceIds.setDeviceId(userId);
        }
        // A failed task still reaches $continuation, with a null id.
        this.$continuation.a(userId);
    }
}
