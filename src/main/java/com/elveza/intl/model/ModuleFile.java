/*
 * Holds one module's download entry: the name given by the caller, plus date, url and md5 parsed
 * from its JSON text. A parse failure leaves the remaining fields null. getName and getModuleName
 * return the same field.
 */
package com.elveza.intl.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleFile {
    private String moduleName;
    private String date;
    private String url;
    private String md5;

    public ModuleFile(String moduleName, String data) {
        this.moduleName = moduleName;
        try {
            JSONObject root = new JSONObject(data);
            date = root.getString("date");
            url = root.getString("url");
            md5 = root.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getName() {
        return moduleName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
