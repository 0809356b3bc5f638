package androidx.databinding;

/**
 * The component interface the data binding compiler would generate for binding adapters. The
 * app's layouts use no instance binding adapters, so it declares nothing; databinding-runtime
 * refers to it without shipping it.
 */
public interface DataBindingComponent {
}
