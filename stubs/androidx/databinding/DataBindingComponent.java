/*
 * Stand-in for the data-binding runtime's component type (androidx data binding, not built here:
 * Debian's aapt does not run the data-binding compiler). No binding adapters are generated, so
 * it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
