/*
 * Models a wine bottle as a CellarBottle with a vintage year, a grape list and an optional
 * drinking window, reachable through getters, setters and the index-based extra-attribute methods.
 * The constructors and updateExtraAttributeLists fill the inherited type, attribute name and
 * attribute type lists from the two enums. A list position therefore equals the
 * WINE_EXTRA_ATTRIBUTES ordinal that getExtraAttribute and setExtraAttribute read. toDrink checks
 * the current calendar year against the explicit window, or against the vintage shifted by the
 * keep range of the WINE_TYPE whose label equals getType(). nearEquals adds the year and a
 * position-by-position grape comparison to the inherited match.
 */
package ch.melletra.masict.jav.business;

import java.util.Calendar;

public class WineCellarBottle extends CellarBottle{

	private static final long serialVersionUID = 8484294087547820211L;
	
	public static final String WINECELLARBOTTLE="WineCellarBottle";
	
	private int year;
	private String[] grapes;
	private int yearToDrinkFrom;
	private int yearToDrinkTo;
	
	/**
	 * Each constant gives a label plus the minimum and maximum number of years after the vintage
	 * during which the wine is drinkable; toDrink finds a constant by comparing its label with
	 * getType().
	 */
	public enum WINE_TYPE
	{
		LIGHT_RED ("Light Red Wine", 0, 5),
		STRONG_RED ("Strong Red Wine", 4, 20),
		SWEET_RED ("Sweet Red Wine", 0, 15),
		DRY_ROSE ("Dry Rosé Wine", 0, 3),
		SWEET_ROSE ("Sweet Rosé Wine", 0, 5),
		LIGHT_WHITE ("Light White Wine", 0, 5),
		HEAY_WHITE ("Heavy White Wine", 2, 10),
		SWEET_WHITE ("Sweet White Wine", 0, 15),
		WHITE_FROM_RED ("White from Red Wine", 0, 5),
		SPARKILNG_RED ("Sparkling Red Wine", 0, 5),
		SPARKINLG_WHITE ("Sparkling White Wine", 0, 3);
		
		private final String wineType;
		private final int toKeepMin;
		private final int toKeepMax;
		
		private WINE_TYPE (String type, int toKeepMin, int toKeepMax)
		{
			this.wineType = type;
			this.toKeepMin = toKeepMin;
			this.toKeepMax = toKeepMax;
		}
		
		public int toKeepMin()
		{
			return this.toKeepMin;
		}
		
		public int toKeepMax()
		{
			return this.toKeepMax;
		}
		
		public String wineType()
		{
			return this.wineType;
		}
	}

	/**
	 * The ordinals are the attribute indices, YEAR 0, GRAPES 1, YEAR_FROM 2 and YEAR_TO 3; the
	 * switch statements and the name and type lists all rely on this order.
	 */
	public enum WINE_EXTRA_ATTRIBUTES
	{
		YEAR ("Year", ATTRIBUTE_TYPES.VALUE_YEAR),
		GRAPES ("Grapes", ATTRIBUTE_TYPES.TEXT_LIST),
		YEAR_FROM ("Drink from", ATTRIBUTE_TYPES.VALUE_YEAR),
		YEAR_TO ("Drink to", ATTRIBUTE_TYPES.VALUE_YEAR)
		;
		
		private final String attribute;
		private final ATTRIBUTE_TYPES type;
		
		private WINE_EXTRA_ATTRIBUTES (String attribute, ATTRIBUTE_TYPES type)
		{
			this.attribute = attribute;
			this.type = type;
		}
		
		public String attribut()
		{
			return this.attribute;
		}
		
		public 	ATTRIBUTE_TYPES type()
		{
			return this.type;
		}
	}
	
	public WineCellarBottle() 
	{
		super();
		// Zero years mean unset; toDrink falls back to the type's keep range while either window
		// bound is 0.
		this.year = 0;
		this.yearToDrinkFrom = 0;
		this.yearToDrinkTo = 0;
		// A one-element array holding an empty string, so the grape loops in nearEquals always
		// have a non-null array to walk.
		this.grapes = new String[]{""};
		
		this.typeList = new String[WINE_TYPE.values().length];
		for (int i = 0; i < WINE_TYPE.values().length; ++i) 
		{
			this.typeList[i] = WINE_TYPE.values()[i].wineType;
		}
		
		this.extraAttributeList = new String[WINE_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < WINE_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeList[i] = WINE_EXTRA_ATTRIBUTES.values()[i].attribute;
		}
		
		this.extraAttributeTypeList = new ATTRIBUTE_TYPES[WINE_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < WINE_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeTypeList[i] = WINE_EXTRA_ATTRIBUTES.values()[i].type;
		}
		
		if (!subClassList.contains(WineCellarBottle.WINECELLARBOTTLE))
		{
			subClassList.add(WineCellarBottle.WINECELLARBOTTLE);
		}
		this.subClass = WineCellarBottle.WINECELLARBOTTLE;
		
	}
	
	public WineCellarBottle(String _name, String _producer, String _country, String _region, String _type, String[] _food,
				String _description, String _labelFront, String _labelBack, int _contenance, double _alcoholPercent, double _price,
				double _rating, int _year, int _yearToDrinkFrom, int _yearToDrinkTo, String[] _grapes) 
	{
		super(_name, _producer, _country, _region, _type, _food, _description, _labelFront, _labelBack, _contenance,
				_alcoholPercent, _price, _rating);
		
		this.year = _year;
		this.yearToDrinkFrom = _yearToDrinkFrom;
		this.yearToDrinkTo = _yearToDrinkTo;
		// A null grape argument leaves the one-empty-string default; any other array is stored as
		// the same reference.
		this.grapes = new String[]{""};
		if(_grapes != null)
		{
			this.grapes = _grapes;
		}
		
		this.typeList = new String[WINE_TYPE.values().length];
		for (int i = 0; i < WINE_TYPE.values().length; ++i) 
		{
			this.typeList[i] = WINE_TYPE.values()[i].wineType;
		}
		
		this.extraAttributeList = new String[WINE_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < WINE_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeList[i] = WINE_EXTRA_ATTRIBUTES.values()[i].attribute;
		}
		
		this.extraAttributeTypeList = new ATTRIBUTE_TYPES[WINE_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < WINE_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeTypeList[i] = WINE_EXTRA_ATTRIBUTES.values()[i].type;
		}
		
		// Registers the class name once, so repeated construction adds no duplicates.
		if (!subClassList.contains(WineCellarBottle.WINECELLARBOTTLE))
		{
			subClassList.add(WineCellarBottle.WINECELLARBOTTLE);
		}
		this.subClass = WineCellarBottle.WINECELLARBOTTLE;
		
	}
	
	@Override
	public Object getExtraAttribute(int attributeIndex)
	{
		// Index 1 returns the grape array itself and the other indices a boxed Integer; an index
		// outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		switch (WINE_EXTRA_ATTRIBUTES.values()[attributeIndex]) 
		{
			case YEAR:
				return this.year;
			case GRAPES:
				return this.grapes;
			case YEAR_FROM:
				return this.yearToDrinkFrom;
			case YEAR_TO:
				return this.yearToDrinkTo;
			default:
				return null;
		}
	}
	
	@Override
	public void setExtraAttribute(int attributeIndex, Object attribute)
	{
		// YEAR, YEAR_FROM and YEAR_TO need an Integer and GRAPES a String[]; other types throw
		// ClassCastException, and null throws NullPointerException in the Integer cases.
		switch (WINE_EXTRA_ATTRIBUTES.values()[attributeIndex]) 
		{
			case YEAR:
				this.year = (Integer) attribute;
				break;
			case GRAPES:
				this.grapes = (String[]) attribute;
				break;
			case YEAR_FROM:
				this.yearToDrinkFrom = (Integer) attribute;
				break;
			case YEAR_TO:
				this.yearToDrinkTo = (Integer) attribute;
				break;
			default:
				break;
		}
	}
	
	@Override
	public String[] getDropExtraAttributeLists(int attributeIndex)
	{
		// Every valid index returns null, since no attribute has a drop list.
		switch (WINE_EXTRA_ATTRIBUTES.values()[attributeIndex]) 
		{
			default:
				return null;
		}
	}
	
	public void setYearToDrinkFrom(int _yearToDrinkFrom) 
	{
		this.yearToDrinkFrom = _yearToDrinkFrom;
	}
	
	/**
	 * Turns a count of years into an absolute bound from the current vintage, so the year must be
	 * set first; year 2015 with 4 gives 2019.
	 */
	public void setNbYearToKeepMin(int nbYearToKeepMin) 
	{
		this.yearToDrinkFrom = this.year + nbYearToKeepMin;
	}

	public void setYearToDrinkTo(int _yearToDrinkTo) 
	{
		this.yearToDrinkTo = _yearToDrinkTo;
	}

	/**
	 * The upper-bound counterpart of setNbYearToKeepMin; year 2015 with 20 gives 2035.
	 */
	public void setNbYearToKeepMax(int nbYearToKeepMax) 
	{
		this.yearToDrinkTo = this.year + nbYearToKeepMax;
	}

	public int getYear() 
	{
		return year;
	}
	
	public void setYear(int _year) 
	{
		this.year = _year;
	}
	
	public String[] getGrapes() 
	{
		return grapes;
	}
	public void setGrapes(String[] _grapes) 
	{
		this.grapes = _grapes;
	}
	
	@Override
	public boolean toDrink() 
	{
		// The year is read from the default calendar on each call, so the result can change over
		// time for the same bottle.
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		
		// The explicit window applies only when both bounds are nonzero, 0 meaning unset, and then
		// it alone decides. Otherwise the vintage plus the type's keep range decides. For example,
		// year 2015 with STRONG_RED (4, 20) is drinkable from 2019 through 2035.
		if (this.yearToDrinkFrom != 0 && this.yearToDrinkTo != 0)
			return curYear >= this.yearToDrinkFrom && curYear <= this.yearToDrinkTo;
		else
		{
			// Only the first constant whose label equals getType() decides, using its keep range
			// added to the vintage.
			for (WINE_TYPE wst : WINE_TYPE.values()) 
			{
				if(wst.wineType.equals(this.getType()))
				{
					if(curYear>=this.year+wst.toKeepMin && curYear<=this.year+wst.toKeepMax)
						return true;
					else
						return false;
				}
					
			}
			// A type that matches no constant counts as drinkable.
			return true;
		}
	}
		
	// On peut ne pas avoir à spécialiser les différents equals
	@Override
	public boolean nearEquals(CellarBottle bottle) 
	{
		// The inherited checks run first; then the other bottle must be exactly this class and
		// have the same vintage year.
		if(!super.nearEquals(bottle))
			return false;
		
		if(bottle.getClass() == this.getClass())
		{
			WineCellarBottle testWineBottle = (WineCellarBottle) bottle;

			if(this.year!=testWineBottle.year)
				return false;
			else
			{
				// Grapes are compared only up to the shorter array and without regard to case, so
				// Merlot matches merlot followed by Syrah; extra grapes on either side do not
				// prevent a match.
				for (int i=0;i<this.grapes.length;i++) 
				{
					// each grape is compared with the other bottle's grape at the same place
					if(i<testWineBottle.grapes.length && !testWineBottle.grapes[i].equalsIgnoreCase(this.grapes[i]))
					{
						return false;
					}
				}
				return true;
			}
		}
		else
			return false;
	}
	
	// On peut ne pas avoir à spécialiser les différents equals
	@Override
	public boolean nearEquals(String name, String producer, String country, String region, String type, int contenance) 
	{		
		// A wine match needs the year and grapes, so the six-argument form always throws; callers
		// use the eight-argument overload.
		throw new UnsupportedOperationException();
	}
	
	// On peut ne pas avoir à spécialiser les différents equals
	public boolean nearEquals(String name, String producer, String country, String region, String type, int contenance, int year, String[] grapes) 
	{		
		// The same inherited six-field test, then the year, then the grapes by position up to the
		// shorter array, ignoring case.
		if(!super.nearEquals(name, producer, country, region, type, contenance))
			return false;
		if(this.year!=year)
			return false;
		for (int i=0;i<this.grapes.length;i++) 
		{
			// each grape is compared with the given grape at the same place
			if(i<grapes.length && !grapes[i].equalsIgnoreCase(this.grapes[i]))
			{
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void updateExtraAttributeLists()
	{
		// Rebuilds the three arrays exactly as the constructors do, in enum order.
		this.typeList = new String[WINE_TYPE.values().length];
		for (int i = 0; i < WINE_TYPE.values().length; ++i) 
		{
			this.typeList[i] = WINE_TYPE.values()[i].wineType;
		}
		
		this.extraAttributeList = new String[WINE_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < WINE_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeList[i] = WINE_EXTRA_ATTRIBUTES.values()[i].attribute;
		}
		
		this.extraAttributeTypeList = new ATTRIBUTE_TYPES[WINE_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < WINE_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeTypeList[i] = WINE_EXTRA_ATTRIBUTES.values()[i].type;
		}
	}

}
