package app.util.text;

import app.geo.CountdownInfo;

import java.util.ArrayList;
import java.util.List;

public final class TextUtil {

    /**
     * A phone number (country code and national number) as one international string: code 86 and
     * number 13800138000 give "+8613800138000".
     */
    public static String sign(CountdownInfo phone) {
        return "+" + phone.getId() + phone.getDuration();
    }

    public static List<String> transformAll(List<CountdownInfo> phones) {
        List<String> texts = new ArrayList<>();
        for (CountdownInfo phone : phones) {
            texts.add(sign(phone));
        }
        return texts;
    }
}
