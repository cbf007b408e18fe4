/*
 * Holds a three-level region table (province, city, district) loaded once from the classpath
 * resource /assets/DisTableEx.cld and answers lookups over it. getInstance creates the single
 * instance lazily; its constructor parses the resource with readBinary into three lists that every
 * query reads. Child lists by parent id bisect the lists on a decimal prefix of the id, name
 * searches scan linearly for substrings, id-to-name and id-to-parent lookups scan for exact ids,
 * and the is* helpers classify ids by integer division. Without the resource the lists stay empty
 * and queries give null, 0, "" or empty lists.
 */
package cld.navi.region;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class CldRegionEx {
	
	static volatile CldRegionEx mInstance = null;
	/**
	 * The unlocked first test skips the lock once the instance exists; volatile lets other threads
	 * see the instance only after its constructor has loaded all data.
	 */
	public static CldRegionEx getInstance() {
		if (mInstance == null) {
			synchronized(CldRegionEx.class) {
				if (mInstance == null) {
					mInstance = new CldRegionEx();
				}
			}
		}
		return mInstance;
	}
					
	public static class ProvinceLevel {
		public int lelvel = 1, id = 0;
		public String name = "", name_sufix = "";
		public String toString() {
			return "level:" + lelvel + " " + id + "  " + name+ "  " + name_sufix;
		}
	}
	
	public static class CityLevel {
		public int lelvel = 2, id = 0, parentid = 0;
		public String name = "";
		public String toString() {
			return "level:" + lelvel + " " + parentid + "  " + id + "  " + name;
		}
	}
	
	
	
	public static class DistrictLevel {
		public int lelvel = 3, id = 0, parentid = 0;
		public String name = "";
		public String toString() {
			return "level:" + lelvel + " " + parentid + "  " + id + "  " + name;
		}
	}
	
	/**
	 * Built only by searchKey, which copies level, id and name from a province or city.
	 */
	public static class WeatherCity {
		public int lelvel = 0, id = 0;
		public String name = "";
		public String toString() {
			return "level:" + lelvel + " " + id + "  " + name;
		}
	}

	/**
	 * Public and mutable, so callers can change the loaded table directly.
	 */
	public ArrayList<ProvinceLevel> mLeve1List = new ArrayList<>();
	public ArrayList<CityLevel> mLeve2List = new ArrayList<>();
	public ArrayList<DistrictLevel> mLeve3List = new ArrayList<>();

	private CldRegionEx() {
		
		initData();
	}
	
	private void initData() {

		InputStream inputStream = getClass().getResourceAsStream("/assets/DisTableEx.cld");
		if (inputStream != null) {
			readBinary(inputStream);
		}
	}

	/**
	 * Clears the lists first so a repeated call replaces rather than appends. Reads records until
	 * end of stream and closes the given stream, since closing the DataInputStream closes the
	 * streams it wraps.
	 */
	void readBinary(InputStream inputStream) {
		DataInputStream in = null;
		try {
			mLeve1List.clear();
			mLeve2List.clear();
			mLeve3List.clear();

			in = new DataInputStream(new BufferedInputStream(inputStream));

			System.out.println("readbinary start");

			int level = 0;

			// Unknown levels are skipped; reading stops at end of stream
			while(true) {
				level = in.readInt();

				if (level==1){
					ProvinceLevel info = new ProvinceLevel();
					info.lelvel = level;
					info.id = in.readInt();
					info.name = in.readUTF();
					info.name_sufix = in.readUTF();
					mLeve1List.add(info);
				}else if (level==2){
					CityLevel info = new CityLevel();
					info.lelvel = level;
					info.parentid = in.readInt();
					info.id = in.readInt();
					info.name = in.readUTF();
					mLeve2List.add(info);
				}else if (level==3){
					DistrictLevel info = new DistrictLevel();
					info.lelvel = level;
					info.parentid = in.readInt();
					info.id = in.readInt();
					info.name = in.readUTF();
					mLeve3List.add(info);
				}
			}

		} catch (EOFException e) {
			// End of file.
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			if(in != null){
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}


	/**
	 * Returns a new list over the same ProvinceLevel objects: adding or removing entries leaves
	 * the table alone, but changing an entry's fields does not.
	 */
	public ArrayList<ProvinceLevel> getProvinceList() {
		ArrayList<ProvinceLevel> list = new ArrayList<>();
		list.addAll(mLeve1List);
		return list;
	}

	public ArrayList<CityLevel> getCityList() {
		ArrayList<CityLevel> list = new ArrayList<>();
		list.addAll(mLeve2List);
		return list;
	}

	public ArrayList<DistrictLevel> getDistrictList() {
		ArrayList<DistrictLevel> list = new ArrayList<>();
		list.addAll(mLeve3List);
		return list;
	}

	//根据省份ID获取城市列表
	public ArrayList<CityLevel> getCityListByProvinceId(int provinceId) {
		if (mLeve2List == null || mLeve2List.size() <= 0) {
			return null;
		}

		ArrayList<CityLevel> list = new ArrayList<>();
		int provincePrefix = Integer.valueOf(String.valueOf(provinceId).substring(0, 2));

		if (this.isMunicipality(provinceId) || this.isSpecialDistrict(provinceId)) {
			for (CityLevel item : mLeve2List) {
				if (item.parentid == provinceId) {
					list.add(item);
				}
			}
		} else {

			// Half-open range from low to high over a list whose two-digit id prefixes must
			// ascend; each step probes the middle. With 8 cities and prefix 13 wanted: probe 4 has
			// 12 so low=4, probe 6 has 14 so high=6, probe 5 has 13 and the loop breaks with index
			// 5.
			int index = 0;
			int low = 0, high = mLeve2List.size();
			while (high - low > 1) {
				index = (high + low) / 2;
				CityLevel item = mLeve2List.get(index);
				int cityPrefix = Integer.valueOf(String.valueOf(item.id).substring(0, 2));
				if (cityPrefix == provincePrefix) {
					break;
				}

				if (cityPrefix < provincePrefix) {
					low = index;
				} else {
					high = index;
				}
			}
			// Without a hit, low is the only entry left.
			if (high - low <= 1) {
				index = low;
			}

			// Walks back from index while parentid matches, inserting at the front to keep list
			// order, then forward from index+1; each walk stops at the first other parent, so only
			// the contiguous run around index is returned, and none if neither side matches.
			for (int i = index; i >= 0; i--) {
				CityLevel item = mLeve2List.get(i);
				if (item.parentid == provinceId) {
					list.add(0, item);
				} else {
					break;
				}
			}

			for (int i = index + 1; i < mLeve2List.size(); i++) {
				CityLevel item = mLeve2List.get(i);
				if (item.parentid == provinceId) {
					list.add(item);
				} else {
					break;
				}
			}
		}

		return list;
	}

	//根据城市ID获取地区列表
	public ArrayList<DistrictLevel> getDistrictListByCityId(int cityId) {
		if (mLeve3List == null || mLeve3List.size() <= 0) {
			return null;
		}

		ArrayList<DistrictLevel> list = new ArrayList<>();
		// Same scheme as getCityListByProvinceId one level down, with a four-digit prefix: 130100
		// gives 1301, and ids shorter than four digits make substring throw.
		int cityPrefix = Integer.valueOf(String.valueOf(cityId).substring(0, 4));

		if (this.isMunicipality(cityId) || this.isSpecialDistrict(cityId)) {
			for (DistrictLevel item : mLeve3List) {
				if (item.parentid == cityId) {
					list.add(item);
				}
			}
			return list;
		} else {
			int index = 0;
			int low = 0, high = mLeve3List.size();
			while (high - low > 1) {
				index = (high + low) / 2;
				DistrictLevel item = mLeve3List.get(index);
				int districtPrefix = Integer.valueOf(String.valueOf(item.id).substring(0, 4));
				if (districtPrefix == cityPrefix) {
					break;
				}

				if (districtPrefix < cityPrefix) {
					low = index;
				} else {
					high = index;
				}
			}
			// As in the city lookup, a loop that ends without a break leaves low as the sole
			// candidate.
			if (high - low <= 1) {
				index = low;
			}
			for (int i = index; i >= 0; i--) {
				DistrictLevel item = mLeve3List.get(i);
				if (item.parentid == cityId) {
					list.add(0, item);
				} else {
					break;
				}
			}

			for (int i = index + 1; i < mLeve3List.size(); i++) {
				DistrictLevel item = mLeve3List.get(i);
				if (item.parentid == cityId) {
					list.add(item);
				} else {
					break;
				}
			}

			return list;
		}
	}

	//根据省份名称查找索引
	public int searchProvinceId(String provinceName) {
		// Queries under three characters return 0 without scanning; otherwise the first province
		// in list order whose name contains the query wins, and 0 means no match.
		if (provinceName == null || provinceName.isEmpty() || provinceName.length() < 3) {
			return 0;
		}

		if (mLeve1List.size() <= 0) {
			return 0;
		}

		ProvinceLevel result = null;
		for (ProvinceLevel item : mLeve1List) {
			if (item.name.contains(provinceName)) {
				result = item;
				break;
			}
		}

		if (result != null) {
			return result.id;
		}

		return 0;
	}

	//根据城市名称查找索引
	public int searchCityId(String cityName) {
		// Same rules as searchProvinceId, over cities.
		if (cityName == null || cityName.isEmpty() || cityName.length() < 3) {
			return 0;
		}

		if (mLeve2List.size() <= 0) {
			return 0;
		}

		CityLevel result = null;
		for (CityLevel item : mLeve2List) {
			if (item.name.contains(cityName)) {
				result = item;
				break;
			}
		}

		if (result != null) {
			return result.id;
		}

		return 0;
	}

	//根据地区名称查找索引
	public int searchDistrictId(String districtName) {
		// Accepts two-character queries, unlike the province and city searches.
		if (districtName == null || districtName.isEmpty() || districtName.length() < 2) {
			return 0;
		}

		if (mLeve3List.size() <= 0) {
			return 0;
		}

		DistrictLevel result = null;
		for (DistrictLevel item : mLeve3List) {
			if (item.name.contains(districtName)) {
				result = item;
				break;
			}
		}

		if (result != null) {
			return result.id;
		}

		return 0;
	}

	//根据ID获取地名称
	public String searchName(int id) {

		// Provinces are checked before cities and cities before districts, so an id present at two
		// levels yields the higher level's name; 0 and unknown ids both give "".
		if (id == 0) {
			return "";
		}

		if (mLeve1List.size() > 0) {

			ProvinceLevel result = null;
			for (ProvinceLevel item : mLeve1List) {
				if (id == item.id) {
					result = item;
					break;
				}
			}

			if (result != null) {
				return result.name;
			}
		}

		if (mLeve2List.size() > 0) {

			CityLevel result = null;
			for (CityLevel item : mLeve2List) {
				if (id == item.id) {
					result = item;
					break;
				}
			}

			if (result != null) {
				return result.name;
			}
		}

		if (mLeve3List.size() > 0) {

			DistrictLevel result = null;
			for (DistrictLevel item : mLeve3List) {
				if (id == item.id) {
					result = item;
					break;
				}
			}

			if (result != null) {
				return result.name;
			}
		}

		return "";
	}

	//获取城市所属省份
	public int getProvinceIdByCity(int cityId) {
		// Linear scan returning the parentid of the first city with this id, or 0 when none has
		// it.
		Iterator<CityLevel> iterator = mLeve2List.iterator();
		while (iterator.hasNext()) {
			CityLevel item = iterator.next();
			if (cityId == item.id) {
				return item.parentid;
			}
		}

		return 0;
	}

	//获取地区所属城市
	public int getCityIdByDistrict(int districtId) {
		// Linear scan returning the parentid of the first district with this id, or 0 when none
		// has it.
		Iterator<DistrictLevel> iterator = mLeve3List.iterator();
		while (iterator.hasNext()) {
			DistrictLevel item = iterator.next();
			if (districtId == item.id) {
				return item.parentid;
			}
		}

		return 0;
	}

	//获取关键词搜索
	public ArrayList<WeatherCity> searchKey(final String key) {
		// Merges province matches, then city matches, into WeatherCity records with level 1 or 2;
		// provinces passing isMunicipality or isSpecialDistrict are left out and districts are not
		// searched. Returns null instead of an empty list.
		if (key == null || key.isEmpty()) {
			return null;
		}

		ArrayList<WeatherCity> resultList = new ArrayList<>();

		ArrayList<ProvinceLevel> proviceList = searchProvince(key);
		if (proviceList != null) {
			for (ProvinceLevel item : proviceList) {
				if (isMunicipality(item.id) || isSpecialDistrict(item.id)) {
					continue;
				}

				WeatherCity weather = new WeatherCity();
				weather.id = item.id;
				weather.lelvel = item.lelvel;
				weather.name = item.name;
				resultList.add(weather);
			}

		}

		ArrayList<CityLevel> cityList = searchCity(key);
		if (cityList != null) {
			for (CityLevel item : cityList) {
				WeatherCity weather = new WeatherCity();
				weather.id = item.id;
				weather.lelvel = item.lelvel;
				weather.name = item.name;
				resultList.add(weather);
			}
		}

		if (resultList.isEmpty()) {
			return null;
		}

		return resultList;
	}


	public ArrayList<ProvinceLevel> searchProvince(final String key) {
		// Collects every province whose name contains key, in list order; null for a null or empty
		// key, an empty table or no match, never an empty list.
		if (key == null || key.isEmpty() || mLeve1List.size() <= 0) {
			return null;
		}

		ArrayList<ProvinceLevel> list = new ArrayList<>();

		for (ProvinceLevel item : mLeve1List) {
			if (item.name.contains(key)) {
				list.add(item);
			}
		}

		if (list.isEmpty()) {
			return null;
		}

		return list;
	}

	public ArrayList<CityLevel> searchCity(final String key) {
		// Same contract as searchProvince, over cities.
		if (key == null || key.isEmpty() || mLeve2List.size() <= 0) {
			return null;
		}

		ArrayList<CityLevel> list = new ArrayList<>();

		for (CityLevel item : mLeve2List) {
			if (item.name.contains(key)) {
				list.add(item);
			}
		}

		if (list.isEmpty()) {
			return null;
		}

		return list;
	}

	public ArrayList<DistrictLevel> searchDistrict(final String key) {
		// Same contract as searchProvince, over districts.
		if (key == null || key.isEmpty() || mLeve3List.size() <= 0) {
			return null;
		}

		ArrayList<DistrictLevel> list = new ArrayList<>();

		for (DistrictLevel item : mLeve3List) {
			if (item.name.contains(key)) {
				list.add(item);
			}
		}

		if (list.isEmpty()) {
			return null;
		}

		return list;
	}

	public boolean isMunicipality(int id) {
		// Integer division drops the last three digits: 10500 gives 10 and matches, 105000 gives
		// 105 and does not, and -10500 gives -10 and does not.
		if (id / 1000 == 10 || id / 1000 == 20 || id / 1000 == 30 || id / 1000 == 40) {
			return true;
		}

		return false;
	}

	public boolean isSpecialDistrict(int id) {
		// True exactly for ids 852000 through 853999.
		if (id / 1000 == 852 || id / 1000 == 853) {
			return true;
		}

		return false;
	}

	public boolean isAutonomousRegions(int id) {
		// Dividing by 10000 keeps the digits above the last four, so 150100 gives 15 and matches,
		// as does any id from 450000 to 459999.
		if (id / 10000 == 15 || id / 10000 == 45 || id / 10000 == 54 || id / 10000 == 64 || id / 10000 == 65) {
			return true;
		}

		return false;
	}
}
