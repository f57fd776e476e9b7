// Stand-in for XXPermissions' result callback (no registry serves XXPermissions): a() gets the
// granted permissions and whether all asked were granted, b() the denied ones and whether the
// denial is permanent.
package d.b.a;

import java.util.List;

public interface c_2 {
    void a(List<String> permissions, boolean allGranted);

    void b(List<String> permissions, boolean never);
}
