package app.network.api;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TokenFetchListener<TResult> implements OnCompleteListener<d.k.d.r.a> {
    public static final TokenFetchListener instance = new TokenFetchListener<>();

    @Override
    public final void onComplete(Task<d.k.d.r.a> task) {
        // A failed task or a missing token skips the upload; nothing is retried here.
        if (!task.isSuccessful()) {
            task.getException();
            return;
        }
        d.k.d.r.a result = task.getResult();
        String token = null;
        if (result != null) {
            token = result.a();
        }
        if (token != null) {
            // false makes the upload send isUpdate=1.
            TokenUploader.uploadToken(token, false);
        }
    }
}
