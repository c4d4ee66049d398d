package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

/**
 * Stand-in for the marshmallow permission helper's ActivityManagePermission
 * (permission.auron.com.marshmallowpermissionhelper), written for this project: an activity that
 * asks for one runtime permission at a time and answers a PermissionResult. Each request has its
 * own request code, so a callback may ask for the next permission.
 */
public class ActivityManagePermission extends AppCompatActivity {

    private final SparseArray<PermissionResult> mPending = new SparseArray<>();
    /** Request codes must fit in the lower 16 bits (FragmentActivity checks). */
    private int mNextRequestCode = 100;

    /**
     * A permission already held answers permissionGranted at once; otherwise it is requested and
     * onRequestPermissionsResult answers.
     */
    public void askCompactPermission(String permission, PermissionResult result) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            result.permissionGranted();
            return;
        }
        int requestCode = mNextRequestCode++;
        mPending.put(requestCode, result);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResult result = mPending.get(requestCode);
        if (result == null) {
            return;
        }
        // Removed before answering, so the callback can make the next request.
        mPending.remove(requestCode);
        // An interrupted request comes back with no results and counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            result.permissionGranted();
        } else if (permissions.length > 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            result.permissionForeverDenied();
        } else {
            result.permissionDenied();
        }
    }
}
