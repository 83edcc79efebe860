/*
 * Holds one constant integer view id resource for the lifecycle runtime package.
 */
package androidx.lifecycle.runtime;

public abstract class R$id
{
    public static final int view_tree_lifecycle_owner = 2131363499;
}
