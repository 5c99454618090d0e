/*
 * Stand-in for the data-binding runtime's generated DataBindingComponent. The app's binding
 * adapters are all static, so the component has no members: bindings only pass it along.
 */
package android.databinding;

public interface DataBindingComponent {
}
