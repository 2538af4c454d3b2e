package androidx.databinding;

/**
 * Made by the data-binding compiler in a Gradle build. This app's binding adapters are all static
 * (SquareImageViewBindingKt), so the component has nothing to hand out.
 */
public interface DataBindingComponent {
}
