// Stand-in for the Android-PickerView library's OnItemSelectedListener (not served here): only the members this app calls.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
