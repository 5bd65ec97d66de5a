package suggest;

import com.j256.ormlite.dao.RawRowMapper;

/**
 * Maps a raw result row to its first column, the word.
 */
public class SearchWordMapper implements RawRowMapper<String> {
    @Override
    public String mapRow(String[] columnNames, String[] resultColumns) {
        return resultColumns[0];
    }
}
