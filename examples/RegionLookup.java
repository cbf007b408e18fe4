/*
 * Looks up the province named by the first argument, prints its id, then prints each of its cities
 * with that city's districts, and ends with the keyword search result for the same name, all
 * through the instance from getInstance.
 */
import cld.navi.region.CldRegionEx;

/**
 * Prints a province's cities and districts, then the keyword search for its name.
 */
public class RegionLookup {

    public static void main(String[] args) {
        CldRegionEx region = CldRegionEx.getInstance();
        int provinceId = region.searchProvinceId(args[0]);
        System.out.println(args[0] + ": " + provinceId);
        // A zero id means no exact name match, so the city and district walk is skipped; searchKey
        // still runs and can print null.
        if (provinceId != 0) {
            for (CldRegionEx.CityLevel city : region.getCityListByProvinceId(provinceId)) {
                System.out.println("  " + city.name + " " + city.id);
                for (CldRegionEx.DistrictLevel district : region.getDistrictListByCityId(city.id)) {
                    System.out.println("    " + district.name + " " + district.id);
                }
            }
        }
        System.out.println("searchKey: " + region.searchKey(args[0]));
    }
}
