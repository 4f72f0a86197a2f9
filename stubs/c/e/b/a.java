// Stand-in for Android-PickerView (com.contrarywind, not available from a registry), under the shipped
// (obfuscated) name the app's item classes implement: an option that names itself (IPickerViewData;
// a = the text shown).
package c.e.b;

public interface a {
    String a();
}
