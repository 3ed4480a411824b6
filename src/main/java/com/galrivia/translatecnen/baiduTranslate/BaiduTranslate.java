package com.galrivia.translatecnen.baiduTranslate;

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
        // Only the first trans_result entry's dst is returned; any later entries are dropped.
        String text = jsonObject.getJSONArray("trans_result").getJSONObject(0).getString("dst");
        return text;
    }

}
