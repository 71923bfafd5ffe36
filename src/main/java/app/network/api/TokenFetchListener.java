/*
 * Completion callback for a Firebase instance-ID lookup. It forwards a non-null token to
 * TokenUploader.uploadToken with fromNet false. A failed task, a null result or a null token ends
 * without an upload.
 */
package app.network.api;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

public final class TokenFetchListener implements OnCompleteListener<InstanceIdResult> {
    public static final TokenFetchListener instance = new TokenFetchListener();

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            task.getException();
            return;
        }
        InstanceIdResult result = task.getResult();
        String token = null;
        if (result != null) {
            token = result.getToken();
        }
        if (token != null) {
            TokenUploader.uploadToken(token, false);
        }
    }
}
