/*
 * Round-trips client data through JsonUtils and checks that nothing is lost, and that unreadable
 * input comes back as null rather than an exception. It also checks value equality of Point2D.
 */
package info.lanralor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.EmpireMap;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.Units;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class JsonUtilsTest {

    @Test
    public void entitiesWithDatesUuidsEnumsAndNestedListsSurviveTheWire() {
        Unit unit = new Unit();
        unit.setId(UUID.randomUUID());
        unit.setType(Units.WARRIORS);
        unit.setNextMove(new Date(1234567890123L));
        unit.setX(3);
        unit.setY(-4);
        City city = new City();
        city.setId(UUID.randomUUID());
        city.setName("Rome");
        EmpireMap map = new EmpireMap();
        HashMap<String, City> cities = new HashMap<>();
        cities.put(city.getId().toString(), city);
        map.setCities(cities);
        MapTile tile = new MapTile();
        tile.setUnits(new Unit[] { unit });
        tile.setMaps(new EmpireMap[] { map });

        // Serialises the tile and reads it straight back. Every check below compares the copy with
        // the values set above.
        MapTile back = JsonUtils.fromJson(MapTile.class, JsonUtils.toJson(tile));

        Unit unitBack = back.getUnits()[0];
        assertEquals(unit.getId(), unitBack.getId());
        assertEquals(Units.WARRIORS, unitBack.getType());
        // The date comes back to the exact millisecond, so no precision is dropped on the way.
        assertEquals(1234567890123L, unitBack.getNextMove().getTime());
        assertEquals(Integer.valueOf(-4), unitBack.getY());
        assertEquals("Rome", back.getMaps()[0].getCities().get(city.getId().toString()).getName());
        // Equal toString output on both sides shows that every field printed by toString also
        // survived.
        assertEquals(tile.toString(), back.toString());

        // The list text is built from Unit.toString, so this line relies on that method printing
        // the JSON that listFromJson reads.
        List<Unit> list = JsonUtils.getInstance().listFromJson(Unit.class, "[" + unit + "," + unit + "]");
        assertEquals(2, list.size());
        assertEquals(unit, list.get(1));
    }

    @Test
    public void unreadableOrMissingInputGivesNull() {
        assertNull(JsonUtils.fromJson(Unit.class, null));
        assertNull(JsonUtils.fromJson(Unit.class, "not json {"));
        // A JSON object where a list is expected gives null, not an empty list.
        assertNull(JsonUtils.getInstance().listFromJson(Unit.class, "{\"x\":1}"));
        // Comma-separated numbers do not parse as an Integer. The same characters parse as a
        // String once they are quoted, as the next line shows.
        assertNull(JsonUtils.getInstance().objectFromJson(Integer.class, "1,2,3,4"));
        assertEquals("1,2,3,4", JsonUtils.fromJson(String.class, "\"1,2,3,4\""));
    }

    @Test
    public void placesAreEqualByValue() {
        assertEquals(new Point2D(5, 7), new Point2D(5, 7));
        assertEquals(new Point2D(5, 7).hashCode(), new Point2D(5, 7).hashCode());
        assertNotEquals(new Point2D(5, 7), new Point2D(7, 5));
        // A null coordinate must not equal a set one, so equals has to handle nulls.
        assertNotEquals(new Point2D(5, 7), new Point2D(5, null));
    }
}
