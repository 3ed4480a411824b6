// Stand-in for the JChineseConvertor library, which no registry serves: it hands the conversion
// between simplified and traditional Chinese on to ICU4J's transliterators.
package taobe.tec.jcc;

import com.ibm.icu.text.Transliterator;

import java.io.IOException;

public class JChineseConvertor {

    private static JChineseConvertor instance;

    private final Transliterator toTraditional = Transliterator.getInstance("Hans-Hant");
    private final Transliterator toSimplified = Transliterator.getInstance("Hant-Hans");

    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    public String s2t(String text) {
        return toTraditional.transliterate(text);
    }

    public String t2s(String text) {
        return toSimplified.transliterate(text);
    }
}
