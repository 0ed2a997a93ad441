// Stand-in for the Efun SDK's credential cipher (the Efun SDK, which writes the account name and
// password into its "Efun.db" preferences, is not part of this project). Format of this
// stand-in: a stored value is the Base64 (android.util.Base64 DEFAULT alphabet) of the UTF-8 text;
// decryptEfunData returns the text, or "" for a value that is not such Base64.
package com.velsavik.sdk.efun;

import android.util.Base64;

public class EfunCipher {

    public static String decryptEfunData(String data) {
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
