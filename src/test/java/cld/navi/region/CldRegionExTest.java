/*
 * Exercises CldRegionEx against its bundled table: list sizes per level, child lists by parent id,
 * name and id lookups, keyword search and id classification. Every test shares the single instance
 * from getInstance, so the bisection test, which replaces the city and district lists, reloads the
 * bundled table in a finally block to keep later tests unaffected.
 */
package cld.navi.region;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CldRegionExTest {

	private final CldRegionEx region = CldRegionEx.getInstance();

	// The ids of a city or district list, in its order.
	private static List<Integer> ids(List<?> items) {
		List<Integer> ids = new ArrayList<>();
		for (Object item : items) {
			if (item instanceof CldRegionEx.CityLevel) {
				ids.add(((CldRegionEx.CityLevel) item).id);
			} else {
				// Any element that is not a CityLevel is cast as a district, so only city or
				// district lists may be passed.
				ids.add(((CldRegionEx.DistrictLevel) item).id);
			}
		}
		return ids;
	}

	@Test
	void getInstanceLoadsTheBundledTableOnce() {
		// assertSame shows that repeated calls return the same object; the first province in the
		// bundled table is 10000 北京市 with type 市.
		assertSame(region, CldRegionEx.getInstance());
		assertEquals("level:1 10000  北京市  市", region.getProvinceList().get(0).toString());
	}

	@Test
	void listsAllLevels() {
		// These counts are those of the bundled table.
		assertEquals(5, region.getProvinceList().size());
		assertEquals(10, region.getCityList().size());
		assertEquals(21, region.getDistrictList().size());
	}

	@Test
	void citiesOfAProvince() {
		assertEquals(List.of(440100, 440300), ids(region.getCityListByProvinceId(440000)));
		assertEquals(List.of(10100, 10200), ids(region.getCityListByProvinceId(10000)));
		assertEquals(List.of(852100, 852200), ids(region.getCityListByProvinceId(852000)));
	}

	@Test
	void bisectionFindsBlocksBelowItsMidpoints() {
		ArrayList<CldRegionEx.CityLevel> cities = new ArrayList<>();
		ArrayList<CldRegionEx.DistrictLevel> districts = new ArrayList<>();
		// Five cities across provinces 41, 44 and 57 put three entries from index 2 onward, so the
		// 410000 and 440000 blocks lie wholly below the midpoint. Parent ids truncate, e.g. 440100
		// / 10000 * 10000 = 440000, and each district id is its city id plus one.
		for (int id : new int[] {410100, 440100, 570100, 570200, 570300}) {
			CldRegionEx.CityLevel city = new CldRegionEx.CityLevel();
			city.id = id;
			city.parentid = id / 10000 * 10000;
			cities.add(city);
			CldRegionEx.DistrictLevel district = new CldRegionEx.DistrictLevel();
			district.id = id + 1;
			district.parentid = id;
			districts.add(district);
		}
		// The fields are replaced directly on the shared instance, which is why the finally block
		// must restore them.
		region.mLeve2List = cities;
		region.mLeve3List = districts;
		try {
			assertEquals(List.of(410100), ids(region.getCityListByProvinceId(410000)));
			assertEquals(List.of(440100), ids(region.getCityListByProvinceId(440000)));
			assertEquals(List.of(410101), ids(region.getDistrictListByCityId(410100)));
			assertEquals(List.of(440101), ids(region.getDistrictListByCityId(440100)));
		} finally {
			// Reading the bundled resource again restores the real lists even when an assertion
			// above has failed.
			region.readBinary(CldRegionEx.class.getResourceAsStream("/assets/DisTableEx.cld"));
		}
	}

	@Test
	void districtsOfACity() {
		assertEquals(List.of(440303, 440304, 440305), ids(region.getDistrictListByCityId(440300)));
		assertEquals(List.of(10228, 10229), ids(region.getDistrictListByCityId(10200)));
		assertEquals(List.of(852201, 852202), ids(region.getDistrictListByCityId(852200)));
	}

	@Test
	void idFromAName() {
		// Province and city lookups need the full name, so 广东 and 深圳 give 0, while the district
		// lookup accepts 南山 without 区 but not the single character 南.
		assertEquals(440000, region.searchProvinceId("广东省"));
		assertEquals(0, region.searchProvinceId("广东"));
		assertEquals(440300, region.searchCityId("深圳市"));
		assertEquals(0, region.searchCityId("深圳"));
		assertEquals(440305, region.searchDistrictId("南山"));
		assertEquals(0, region.searchDistrictId("南"));
	}

	@Test
	void nameFromAnId() {
		assertEquals("广东省", region.searchName(440000));
		assertEquals("深圳市", region.searchName(440300));
		assertEquals("南山区", region.searchName(440305));
		// Id 0 matches no region and gives an empty string, not null.
		assertEquals("", region.searchName(0));
	}

	@Test
	void parentOfARegion() {
		assertEquals(440000, region.getProvinceIdByCity(440300));
		assertEquals(440300, region.getCityIdByDistrict(440305));
	}

	@Test
	void keywordSearch() {
		// Matches come back provinces first, then cities, without the type suffix seen in the
		// province list. No match gives null rather than an empty list, and 北京 gives null here
		// even though searchProvince finds one entry for it.
		assertEquals("[level:1 440000  广东省, level:1 450000  广西壮族自治区, level:2 440100  广州市]",
				region.searchKey("广").toString());
		assertNull(region.searchKey("北京"));
		assertEquals(1, region.searchProvince("北京").size());
		assertEquals(2, region.searchCity("州").size());
		assertEquals(2, region.searchDistrict("城区").size());
		assertNull(region.searchDistrict("火星"));
	}

	@Test
	void classifiesIds() {
		// Each classifier is checked with one id inside its class and one outside.
		assertTrue(region.isMunicipality(40999));
		assertFalse(region.isMunicipality(110000));
		assertTrue(region.isSpecialDistrict(853001));
		assertFalse(region.isSpecialDistrict(851000));
		assertTrue(region.isAutonomousRegions(450000));
		assertFalse(region.isAutonomousRegions(440000));
	}
}
