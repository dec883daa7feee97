/*
 * Input filter that keeps only the characters found in the string given to the constructor,
 * checking each typed character by indexOf.
 */
package com.norlerix.comm.app;

import android.text.LoginFilter;

public class ChartInputFilter extends LoginFilter.UsernameFilterGeneric {

    private String mAllowedDigits;

    public ChartInputFilter(String digits) {
        mAllowedDigits = digits;
    }

    @Override
    public boolean isAllowed(char c) {
        if (mAllowedDigits.indexOf(c) != -1) {
            return true;
        }
        return false;
    }

}
