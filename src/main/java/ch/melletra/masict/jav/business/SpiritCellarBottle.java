/*
 * Models a spirit bottle as a CellarBottle with one extra integer, the age, which is reachable
 * through its own getter and setter and through the index-based extra-attribute methods. Both
 * constructors and updateExtraAttributeLists fill the inherited type list from SPIRIT_TYPE labels,
 * and the attribute name and type lists from SPIRIT_EXTRA_ATTRIBUTES. A position in those lists is
 * therefore the enum ordinal that getExtraAttribute and setExtraAttribute read back. Building any
 * instance adds the class name to subClassList once and records it as this object's subClass.
 * Matching adds the age to the inherited nearEquals checks.
 */
package ch.melletra.masict.jav.business;

public class SpiritCellarBottle extends CellarBottle 
{

	private static final long serialVersionUID = -8380905651306430535L;

	public static final String SPIRITCELLARBOTTLE="SpiritCellarBottle";
	private int age;
	
	/**
	 * Display labels in declaration order; the constructors copy them into typeList, so reordering
	 * the constants reorders that list.
	 */
	public enum SPIRIT_TYPE
	{
		SINGLE_CASK_SCOTCH ("Single Cask Scotch Whisky"),
		SINGLE_MALT_SCOTCH ("Single Malt Scotch Whisky"),
		BLENDED_SCOTCH ("Blended Scotch Whisky"),
		BOURBON_WHISKY ("Bourbon Whisky"),
		RYE_WHISKY ("Rye Whisky"),
		LIGHT_RUM ("Light Rum"), 
		GOLD_RUM ("Gold Rum"), 
		DARK_RUM ("Dark Rum"), 
		PREMIUM_RUM ("Premium Rum"), 
		ARMAGNAC ("Armagnac"),
		SHOCHU ("Shōchū"),
		SAKE ("Sake"),
		COGNAC ("Cognac"),
		VODKA ("Vodka"),
		GRAPPA ("Grappa")
		;

		private final String spiritType;

		private SPIRIT_TYPE (String type)
		{
			spiritType = type;
		}

		public String spiritType()
		{
			return this.spiritType;
		}
	}

	/**
	 * Each constant's ordinal is the attributeIndex used by getExtraAttribute, setExtraAttribute
	 * and getDropExtraAttributeLists; AGE is index 0, so any other index throws
	 * ArrayIndexOutOfBoundsException in those methods.
	 */
	public enum SPIRIT_EXTRA_ATTRIBUTES
	{
		AGE ("Age", ATTRIBUTE_TYPES.VALUE_INT)
		;

		private final String attribute;
		private final ATTRIBUTE_TYPES type;

		private SPIRIT_EXTRA_ATTRIBUTES (String attribute, ATTRIBUTE_TYPES type)
		{
			this.attribute = attribute;
			this.type = type;
		}

		public String attribut()
		{
			return this.attribute;
		}

		public ATTRIBUTE_TYPES type()
		{
			return this.type;
		}
	}

	public SpiritCellarBottle() 
	{
		super();
		// Zero stands for an unset age, which the six-argument nearEquals depends on.
		this.age = 0;
		
		this.typeList = new String[SPIRIT_TYPE.values().length];
		for (int i = 0; i < SPIRIT_TYPE.values().length; ++i) 
		{
			this.typeList[i] = SPIRIT_TYPE.values()[i].spiritType;
		}
		
		this.extraAttributeList = new String[SPIRIT_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < SPIRIT_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeList[i] = SPIRIT_EXTRA_ATTRIBUTES.values()[i].attribute;
		}
		
		this.extraAttributeTypeList = new ATTRIBUTE_TYPES[SPIRIT_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < SPIRIT_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeTypeList[i] = SPIRIT_EXTRA_ATTRIBUTES.values()[i].type;
		}
		
		// The contains check keeps the class name in subClassList only once, however many bottles
		// are built.
		if (!subClassList.contains(SpiritCellarBottle.SPIRITCELLARBOTTLE))
		{
			subClassList.add(SpiritCellarBottle.SPIRITCELLARBOTTLE);
		}
		this.subClass = SpiritCellarBottle.SPIRITCELLARBOTTLE;
		
	}
	
	public SpiritCellarBottle(String _name, String _producer, String _country, String _region, String _type, String[] _food,
				String _description, String _labelFront, String _labelBack, int _contenance, double _alcoholPercent, double _price,
				double _rating, int _age) 
	{
		super(_name, _producer, _country, _region, _type, _food, _description, _labelFront, _labelBack, _contenance,
				_alcoholPercent, _price, _rating);
		
		this.age = _age;
		
		this.typeList = new String[SPIRIT_TYPE.values().length];
		for (int i = 0; i < SPIRIT_TYPE.values().length; ++i) 
		{
			this.typeList[i] = SPIRIT_TYPE.values()[i].spiritType;
		}
		
		this.extraAttributeList = new String[SPIRIT_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < SPIRIT_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeList[i] = SPIRIT_EXTRA_ATTRIBUTES.values()[i].attribute;
		}
		
		this.extraAttributeTypeList = new ATTRIBUTE_TYPES[SPIRIT_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < SPIRIT_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeTypeList[i] = SPIRIT_EXTRA_ATTRIBUTES.values()[i].type;
		}
		
		if (!subClassList.contains(SpiritCellarBottle.SPIRITCELLARBOTTLE))
		{
			subClassList.add(SpiritCellarBottle.SPIRITCELLARBOTTLE);
		}
		this.subClass = SpiritCellarBottle.SPIRITCELLARBOTTLE;
		
	}
	
	@Override
	public Object getExtraAttribute(int attributeIndex) 
	{
		// values()[attributeIndex] turns the index into a constant; the int age is returned boxed
		// as an Integer.
		switch (SPIRIT_EXTRA_ATTRIBUTES.values()[attributeIndex]) 
		{
			case AGE:
				return this.age;
			default:
				return null;
		}
	}

	@Override
	public void setExtraAttribute(int attributeIndex, Object attribute) 
	{
		switch (SPIRIT_EXTRA_ATTRIBUTES.values()[attributeIndex]) 
		{
			case AGE:
				// The cast expects an Integer; another type throws ClassCastException, and null
				// throws NullPointerException on unboxing.
				this.age = (Integer) attribute;
				break;
			default:
				break;
		}
	}
	
	@Override
	public String[] getDropExtraAttributeLists(int attributeIndex)
	{
		// No constant has a drop list, so every valid index returns null.
		switch (SPIRIT_EXTRA_ATTRIBUTES.values()[attributeIndex]) 
		{
			default:
				return null;
		}
	}
	
	public int getAge() 
	{
		return age;
	}
	public void setAge(int _age) 
	{
		this.age = _age;
	}
	
	@Override
	public boolean toDrink() 
	{
		return true;
	}
	
	// On peut ne pas avoir à spécialiser les différents equals
	@Override
	public boolean nearEquals(CellarBottle bottle) 
	{
		// The inherited checks run first; the age is compared only when they pass and the other
		// bottle is exactly this class, so an instance of a subclass never matches.
		if(!super.nearEquals(bottle))
			return false;
		
		if(bottle.getClass() == this.getClass())
		{
			SpiritCellarBottle testSpiritBottle = (SpiritCellarBottle) bottle;
			if(this.age!=testSpiritBottle.age)
				return false;
			return true;
		}
		else
			return false;
	}
	
	// On peut ne pas avoir à spécialiser les différents equals
	@Override
	public boolean nearEquals(String name, String producer, String country, String region, String type, int contenance) 
	{		
		// The six-argument form cannot compare an age, so it only answers while this bottle's age
		// is 0 and throws UnsupportedOperationException otherwise; callers that have an age use
		// the seven-argument overload.
		if(this.age != 0)
		{
			throw new UnsupportedOperationException();
		}
		else
		{
			return super.nearEquals(name, producer, country, region, type, contenance);
		}
	}
	
	// On peut ne pas avoir à spécialiser les différents equals
	public boolean nearEquals(String name, String producer, String country, String region, String type, int contenance, int age) 
	{		
		// The same inherited six-field test, then exact age equality; for example, age 12 against
		// 12 passes, while 12 against 0 fails.
		if(!super.nearEquals(name, producer, country, region, type, contenance))
			return false;
		if(this.age!=age)
			return false;
		
		return true;
	}
	
	@Override
	public void updateExtraAttributeLists()
	{

		// Rebuilds the three arrays exactly as the constructors do, keeping them in enum order.
		this.typeList = new String[SPIRIT_TYPE.values().length];
		for (int i = 0; i < SPIRIT_TYPE.values().length; ++i) 
		{
			this.typeList[i] = SPIRIT_TYPE.values()[i].spiritType;
		}
		
		this.extraAttributeList = new String[SPIRIT_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < SPIRIT_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeList[i] = SPIRIT_EXTRA_ATTRIBUTES.values()[i].attribute;
		}
		
		this.extraAttributeTypeList = new ATTRIBUTE_TYPES[SPIRIT_EXTRA_ATTRIBUTES.values().length];
		for (int i = 0; i < SPIRIT_EXTRA_ATTRIBUTES.values().length; ++i)
		{
			this.extraAttributeTypeList[i] = SPIRIT_EXTRA_ATTRIBUTES.values()[i].type;
		}
	}

}
