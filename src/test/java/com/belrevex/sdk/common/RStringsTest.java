/*
 * Checks the static string table behind RStrings: each init loads one language over the text
 * already held, get looks up text by key, and fixLanguage maps a Locale to a language code.
 */
package com.belrevex.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mirero.fortressusa.testing.HostRunner;

@RunWith(HostRunner.class)
public class RStringsTest {

    @Test
    public void emptyEntriesKeepTheTextLoadedBefore() {
        // Loading Spanish first gives the keys that zh-tw leaves empty a value to keep.
        RStrings.init("es");
        RStrings.init("zh-tw");
        // zh-tw fills only the first keys; the rest keep the Spanish text
        assertEquals("加載中...", RStrings.get(RStrings.Key_Request_Network));
        assertEquals("退出", RStrings.get(RStrings.Key_Exit));
        assertEquals("Siguiente aviso", RStrings.get(RStrings.Key_NEXT_TIME));
        RStrings.init("en");
        assertEquals("Next reminding", RStrings.get(RStrings.Key_NEXT_TIME));
        // An unknown key yields the key, an equals sign and null, rather than an exception.
        assertEquals("Key_Unknown=null", RStrings.get("Key_Unknown"));
    }

    @Test
    public void portugueseMessagesFormatAndEnglishHasItsOwnPermissionMessage() {
        RStrings.init("pt");
        // Portuguese entries keep their format placeholders: one integer here, and in the update
        // message three strings with a newline before the notes.
        assertEquals("o comprimento de callbackInfo não pode exceder 255", String.format(RStrings.get(RStrings.Key_CALLBACK_LENGTH), 255));
        assertEquals("Atualizar a versão 1.0 para 1.1\nnotas", String.format(RStrings.get(RStrings.Key_UPDATE_MSG), "1.0", "1.1", "notas"));
        RStrings.init("en");
        assertTrue(RStrings.get(RStrings.Key_PERMISSION_MSG).startsWith("Please go to"));
    }

    @Test
    public void languageCodesFollowCountryFirst() {
        // Country decides before language: en with CN gives zh-cn and zh with HK gives zh-tw,
        // while pt with BR stays plain pt.
        assertEquals("zh-cn", RStrings.fixLanguage(new Locale("en", "CN")));
        assertEquals("zh-tw", RStrings.fixLanguage(new Locale("zh", "HK")));
        assertEquals("pt", RStrings.fixLanguage(new Locale("pt", "BR")));
    }
}
