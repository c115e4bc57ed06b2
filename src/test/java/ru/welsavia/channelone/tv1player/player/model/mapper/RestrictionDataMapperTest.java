/*
 * Checks how RestrictionDataMapper turns a Gson-parsed RestrictionsResult into RestrictionData:
 * seconds become milliseconds, null and empty models become empty restrictions, and a null result
 * becomes an empty list with -1.
 */
package ru.welsavia.channelone.tv1player.player.model.mapper;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import ru.welsavia.channelone.tv1player.api.model.RestrictionsResult;
import ru.welsavia.channelone.tv1player.player.model.Restriction;
import ru.welsavia.channelone.tv1player.player.model.RestrictionData;

public class RestrictionDataMapperTest {

    @Test
    public void secondsBecomeMillisAndNullsBecomeEmpty() {
        // 12.5 s becomes 12500 and 1.5 and 2 become 1500 and 2000; the null inside
        // allowedCountries is dropped, and lists that are absent come out empty.
        RestrictionsResult result = new Gson().fromJson("{\"currentTs\":12.5,\"restrictionApiModels\":["
                + "{\"beginTs\":1.5,\"endTs\":2,\"allowedCountries\":[\"RU\",null],\"forbiddenGeo\":[\"10.0.0.1\"],"
                + "\"broadcastingAllowed\":true},null,{}]}", RestrictionsResult.class);
        Restriction empty = Restriction.Companion.createEmptyRestriction();

        // The null model and the {} model each still yield an entry, equal to
        // createEmptyRestriction(), so the output keeps three entries.
        assertEquals(new RestrictionData(asList(
                        new Restriction(1500, 2000, asList("RU"), emptyList(), emptyList(), asList("10.0.0.1"), true),
                        empty, empty), 12500),
                RestrictionDataMapper.mapApiResultToRestriction(result));
        assertEquals(new RestrictionData(emptyList(), -1), RestrictionDataMapper.mapApiResultToRestriction(null));
    }
}
