package permission.auron.com.marshmallowpermissionhelper;

/**
 * Stand-in for the marshmallow permission helper's PermissionResult
 * (permission.auron.com.marshmallowpermissionhelper), written for this project: the answer to
 * ActivityManagePermission.askCompactPermission.
 */
public interface PermissionResult {

    void permissionGranted();

    void permissionDenied();

    /** Denied with "don't ask again": no rationale is to be shown any more. */
    void permissionForeverDenied();
}
