/*
 * Parses update-version records from server JSON. getList walks an array and passes each element's
 * text to getModel, which reads VerName, VerCode, Url, Replace and Info.
 */
package com.dordavia.iface.model;

import com.dordavia.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionModel implements Serializable{
    private static final long serialVersionUID = 1L;
    public String VerName;
    public int VerCode;
    public String Url;
    public boolean Replace;
    public String Info;

    /**
     * Returns an empty list when the input is not a JSON array. Skips any element for which
     * getModel returns null. Parse errors are swallowed without logging.
     */
    public static List getList(String dataJson){
        List arr = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(dataJson);
            for(int i = 0; i < jsonArray.length(); i++){
                UpdateVersionModel vm = getModel(jsonArray.getString(i));
                if(vm != null)
                    arr.add(vm);
            }
        } catch (JSONException e) {
        }
        return arr;
    }

    /**
     * Returns null for empty input or for text that is not a JSON object. A missing or mistyped
     * key stops the reading, and the partly filled model is returned.
     */
    public static UpdateVersionModel getModel(String dataJson) {
        UpdateVersionModel vm = null;
        if(!AppUtils.isEmpty(dataJson)) {
            try {
                JSONObject jsonObject = new JSONObject(dataJson);
                vm = new UpdateVersionModel();
                vm.VerName = jsonObject.getString("VerName");
                vm.VerCode = jsonObject.getInt("VerCode");
                vm.Url = jsonObject.getString("Url");
                vm.Replace = jsonObject.getBoolean("Replace");
                vm.Info = jsonObject.getString("Info");
            } catch (JSONException e) {
            }
        }
        return vm;
    }
}
