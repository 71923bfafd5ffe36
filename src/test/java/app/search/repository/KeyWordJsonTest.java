package app.search.repository;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.milavia.sticker.maker.search.model.KeyWord;

import java.util.ArrayList;

import org.junit.Test;

/** The search history and hot keywords are stored as Gson JSON read back through the type tokens. */
public class KeyWordJsonTest {
    @Test
    public void historyRoundTripsThroughItsTypeToken() {
        ArrayList<KeyWord> words = new ArrayList<>();
        words.add(new KeyWord("cat", KeyWord.Companion.getHISTORY()));
        String json = new Gson().toJson(words);
        ArrayList<KeyWord> back = new Gson().fromJson(json, new HistoryKeyWordTypeToken().getType());
        assertEquals(1, back.size());
        assertEquals("cat", back.get(0).getKeyWord());
        assertEquals(1, back.get(0).getItemType());
    }
}
