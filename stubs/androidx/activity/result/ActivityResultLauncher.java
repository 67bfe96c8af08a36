// Stand-in for androidx.activity 1.2's result launcher type: this build's androidx.activity is 1.0
// (the appcompat 1.2 set that links with aapt), and PictureSelector names the type in a forResult
// overload, so javac needs it to pick PhotoPicker's forResult(listener). Nothing launches through it.
package androidx.activity.result;

/**
 * Empty, unlike androidx's, which declares launch and unregister.
 */
public abstract class ActivityResultLauncher<I> {
}
