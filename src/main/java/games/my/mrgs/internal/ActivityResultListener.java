/*
 * Contract for receiving activity results that MRGServiceImpl.dispatchActivityResult forwards.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultListener
{
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
