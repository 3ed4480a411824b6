package com.galrivia.translatecnen.baiduTranslate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class BaiduTranslate {

    private static final String APP_ID ="YOUR_APP_ID";
    private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";

    private static final String from_language = "zh";
    private static final String to_language = "kor";

    public static String getTranslate(int position,String translateText){
        TransApi api = new TransApi(APP_ID, SECURITY_KEY);

        String result;
        // Only position 1 translates from zh to kor; every other value runs the reverse direction.
        if (position ==1){
            result = api.getTransResult(translateText,from_language,to_language);
        } else {
            result = api.getTransResult(translateText,to_language,from_language);
        }

        JSONObject jsonObject= JSONObject.parseObject(result);
        // No result, or an error answer without trans_result, gives null.
        JSONArray array = jsonObject == null ? null : jsonObject.getJSONArray("trans_result");
        if (array == null) {
            return null;
        }
        // Each line of the text comes back as its own trans_result entry; their dst values are
        // joined with line breaks.
        String text = "";
        for (int i = 0; i < array.size(); i++) {
            text += (i == 0 ? "" : "\n") + array.getJSONObject(i).getString("dst");
        }
        return text;
    }

}
