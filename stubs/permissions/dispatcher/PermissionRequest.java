/* Stand-in for PermissionsDispatcher's pending request: go on asking for the permission, or give up. */
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
