package ch.melletra.masict.jav.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Class for every type of bottles in the cellar.
 * <p>
 * The subClass field is used to know the type of a bottle at runtime.
 * </p>
 * <p>
 * Two bottles are distinct even if they are of the same name, producer, country. Therefore, 2 distinct bottles of
 * the same wine do not have the same bottle ID.
 * </p>
 * <p>
 * There is a near equality operator that is used to find near identical bottles from the combination of name, producer,
 * country, region, type and contenance
 * </p>
 */
public abstract class CellarBottle implements Serializable {
    /**
     * For serialization
     */
    private static final long serialVersionUID = 782149436455575262L;

    /**
     * ID of the bottle. Supposed unique through out the application
     */
    private UUID btleID;
    /**
     * Simple bottle name
     */
    private String name;
    /**
     * Bottle producer (ie. Château)
     */
    private String producer;
    /**
     * Country of the bottle
     */
    private String country;
    /**
     * Region of the bottle (mostly for wines)
     */
    private String region;
    /**
     * Type of the bottle (for wines: red, rose, white, champagne)
     */
    private String type;
    /**
     * List of the food of the bottle
     */
    private String[] food;
    /**
     * Additional description of the bottle
     */
    private String description;
    /**
     * Image path of the front of the label
     */
    private String labelFront;
    /**
     * Image path of the back of the label
     */
    private String labelBack;
    /**
     * Contenance of the bottle
     */
    private int contenance;
    /**
     * Alcohol percentage of the bottle
     */
    private double alcoholPercent;
    /**
     * Given price of the bottle
     */
    private double price;
    /**
     * Given rating of the bottle
     */
    private double rating;
    /**
     * Number of bottle in the cellar
     */
    private int nbBtlesInStock;
    /**
     * Counter for the number of bottles taken from the cellar
     */
    private int nbBtlesTaken;

    /**
     * List of defined types of bottles of the sub-class
     */
    protected String[] typeList;

    /**
     * Types of data acceptable in an attribute
     */
    public enum ATTRIBUTE_TYPES {
        /**
         * No type
         */
        NONE(Object.class),
        /**
         * String data
         */
        TEXT(String.class),
        /**
         * Large text
         */
        BIG_TEXT(String.class),
        /**
         * Array of strings
         */
        TEXT_LIST(String[].class),
        /**
         * String selector
         */
        DROP_DOWN(String.class),
        /**
         * Double numerical value without any unit
         */
        VALUE_DOUBLE(Double.class),
        /**
         * Double numerical value in %
         */
        VALUE_PERCENT(Double.class),
        /**
         * Double numerical value in money
         */
        VALUE_MONEY(Double.class),
        /**
         * Integer numerical value without any unit
         */
        VALUE_INT(Integer.class),
        /**
         * Integer numerical value in years
         */
        VALUE_YEAR(Integer.class),
        /**
         * Paths to an image
         */
        IMAGE_PATH(String.class),
        /**
         * Double numerical value within a specific range
         */
        RATE(Double.class),
        /**
         * Boolean value
         */
        BOOL(Boolean.class);

        /**
         * Class of the attribute
         */
        private final Class attributeClass;

        /**
         * Enum value constructor
         *
         * @param qualifiedClass Class of the attribute
         */
        ATTRIBUTE_TYPES(Class qualifiedClass) {
            attributeClass = qualifiedClass;
        }

        /**
         * Getter of the class type of the enum value
         *
         * @return Returns the internal class
         */
        public Class attributeClass() {
            return attributeClass;
        }
    }

    ;

    /**
     * List of attributes for all Bottles and their related data types
     */
    public enum ATTRIBUTES {
        /**
         * Name of the bottle
         */
        NAME("Name", ATTRIBUTE_TYPES.TEXT),
        /**
         * Producer name
         */
        PRODUCER("Producer", ATTRIBUTE_TYPES.TEXT),
        /**
         * Country of origin
         */
        COUNTRY("Country", ATTRIBUTE_TYPES.TEXT),
        /**
         * Region within the country
         */
        REGION("Region", ATTRIBUTE_TYPES.TEXT),
        /**
         * Type of bottle (accept DROP_DOWN type value)
         */
        TYPE("Type", ATTRIBUTE_TYPES.DROP_DOWN),
        /**
         * Food plates that goes with the bottle
         */
        FOOD("Food", ATTRIBUTE_TYPES.TEXT_LIST),
        /**
         * Additional description of the bottle
         */
        DESCRIPTION("Description", ATTRIBUTE_TYPES.BIG_TEXT),
        /**
         * Bottle volume
         */
        CONTENANCE("Contenance", ATTRIBUTE_TYPES.VALUE_INT),
        /**
         * Alcohol percent
         */
        ALCOHOL("OH", ATTRIBUTE_TYPES.VALUE_PERCENT),
        /**
         * Price of the bottle
         */
        PRICE("Price", ATTRIBUTE_TYPES.VALUE_MONEY),
        /**
         * Rating applied to the bottle
         */
        RATING("Rate", ATTRIBUTE_TYPES.RATE),
        /**
         * Number of available bottles in the cellar
         */
        BOTTLE_NB_STOCK("Stock", ATTRIBUTE_TYPES.VALUE_INT),
        /**
         * Number of bottles taken from the cellar
         */
        BOTTLE_NB_TAKEN("Taken", ATTRIBUTE_TYPES.VALUE_INT),
        /**
         * Path to the front label
         */
        FRONT_LABEL("Front Label", ATTRIBUTE_TYPES.IMAGE_PATH),
        /**
         * Path to the back label
         */
        BACK_LABEL("Back Label", ATTRIBUTE_TYPES.IMAGE_PATH),
        /**
         * Flag for the cellar master for reminder that the bottle needs to be drank
         */
        TO_DRINK("To drink", ATTRIBUTE_TYPES.BOOL);

        /**
         * Display text of the Attribute
         */
        private final String attribute;
        /**
         * Associated type of the attribute
         */
        private final ATTRIBUTE_TYPES type;

        /**
         * Enum constructor for the attribute
         *
         * @param default_attribute Static text representing the attribute name
         * @param attributeType     Associated ATTRIBUTE_TYPES
         */
        ATTRIBUTES(String default_attribute, ATTRIBUTE_TYPES attributeType) {
            attribute = default_attribute;
            type = attributeType;
        }

        /**
         * Getter of the attribute name
         *
         * @return Static text representing the attribute name
         */
        public String attribute() {
            return attribute;
        }

        /**
         * Getter of the internal ATTRIBUTE_TYPES
         *
         * @return Associated ATTRIBUTE_TYPES
         */
        public ATTRIBUTE_TYPES type() {
            return type;
        }
    }

    ;

    /**
     * Array list of default attributes
     */
    public static final String[] defaultAttributeList = {
            CellarBottle.ATTRIBUTES.NAME.attribute(),
            CellarBottle.ATTRIBUTES.PRODUCER.attribute(),
            CellarBottle.ATTRIBUTES.COUNTRY.attribute(),
            CellarBottle.ATTRIBUTES.TYPE.attribute(),
            CellarBottle.ATTRIBUTES.FOOD.attribute(),
            CellarBottle.ATTRIBUTES.ALCOHOL.attribute(),
            CellarBottle.ATTRIBUTES.BOTTLE_NB_STOCK.attribute(),
            CellarBottle.ATTRIBUTES.RATING.attribute(),
            CellarBottle.ATTRIBUTES.FRONT_LABEL.attribute()
    };
    /**
     * Array list of all attributes
     */
    public static final String[] allAttributeList = {
            CellarBottle.ATTRIBUTES.values()[0].attribute(),
            CellarBottle.ATTRIBUTES.values()[1].attribute(),
            CellarBottle.ATTRIBUTES.values()[2].attribute(),
            CellarBottle.ATTRIBUTES.values()[3].attribute(),
            CellarBottle.ATTRIBUTES.values()[4].attribute(),
            CellarBottle.ATTRIBUTES.values()[5].attribute(),
            CellarBottle.ATTRIBUTES.values()[6].attribute(),
            CellarBottle.ATTRIBUTES.values()[7].attribute(),
            CellarBottle.ATTRIBUTES.values()[8].attribute(),
            CellarBottle.ATTRIBUTES.values()[9].attribute(),
            CellarBottle.ATTRIBUTES.values()[10].attribute(),
            CellarBottle.ATTRIBUTES.values()[11].attribute(),
            CellarBottle.ATTRIBUTES.values()[12].attribute(),
            CellarBottle.ATTRIBUTES.values()[13].attribute(),
            CellarBottle.ATTRIBUTES.values()[14].attribute(),
            CellarBottle.ATTRIBUTES.values()[15].attribute()
    };
    /**
     * Array list of all attributes that may be modified (ie all without TO_DRINK, that is computed)
     */
    public static final String[] modifAttributeList = {
            CellarBottle.ATTRIBUTES.NAME.attribute(),
            CellarBottle.ATTRIBUTES.PRODUCER.attribute(),
            CellarBottle.ATTRIBUTES.COUNTRY.attribute(),
            CellarBottle.ATTRIBUTES.REGION.attribute(),
            CellarBottle.ATTRIBUTES.TYPE.attribute(),
            CellarBottle.ATTRIBUTES.FOOD.attribute(),
            CellarBottle.ATTRIBUTES.DESCRIPTION.attribute(),
            CellarBottle.ATTRIBUTES.CONTENANCE.attribute(),
            CellarBottle.ATTRIBUTES.ALCOHOL.attribute(),
            CellarBottle.ATTRIBUTES.PRICE.attribute(),
            CellarBottle.ATTRIBUTES.RATING.attribute(),
            CellarBottle.ATTRIBUTES.BOTTLE_NB_STOCK.attribute(),
            CellarBottle.ATTRIBUTES.BOTTLE_NB_TAKEN.attribute(),
            CellarBottle.ATTRIBUTES.FRONT_LABEL.attribute(),
            CellarBottle.ATTRIBUTES.BACK_LABEL.attribute()
    };
    /**
     * Array list of the types of all attributes.
     *
     * @see ATTRIBUTE_TYPES
     */
    public static final ATTRIBUTE_TYPES[] allAttributeTypeList = {
            CellarBottle.ATTRIBUTES.values()[0].type(),
            CellarBottle.ATTRIBUTES.values()[1].type(),
            CellarBottle.ATTRIBUTES.values()[2].type(),
            CellarBottle.ATTRIBUTES.values()[3].type(),
            CellarBottle.ATTRIBUTES.values()[4].type(),
            CellarBottle.ATTRIBUTES.values()[5].type(),
            CellarBottle.ATTRIBUTES.values()[6].type(),
            CellarBottle.ATTRIBUTES.values()[7].type(),
            CellarBottle.ATTRIBUTES.values()[8].type(),
            CellarBottle.ATTRIBUTES.values()[9].type(),
            CellarBottle.ATTRIBUTES.values()[10].type(),
            CellarBottle.ATTRIBUTES.values()[11].type(),
            CellarBottle.ATTRIBUTES.values()[12].type(),
            CellarBottle.ATTRIBUTES.values()[13].type(),
            CellarBottle.ATTRIBUTES.values()[14].type(),
            CellarBottle.ATTRIBUTES.values()[15].type(),
    };

    /**
     * Array list of additional attributes of the concrete subclasses
     */
    protected String[] extraAttributeList;
    /**
     * Array list of additional attributes types of the concrete subclasses
     */
    protected ATTRIBUTE_TYPES[] extraAttributeTypeList;

    /**
     * List of sub-classes
     */
    public static final ArrayList<String> subClassList = new ArrayList<>();

    /**
     * Internal name of the sub-class
     */
    protected String subClass;

    /**
     * Constructor of a bottle with default values and a unique ID.
     */
    public CellarBottle() {
        // Set unique ID
        btleID = UUID.randomUUID();

        // Set default values
        name = "";
        // Defaults are empty strings rather than null, so the String comparisons in nearEquals can
        // be called on a freshly built bottle.
        producer = "";
        country = "";
        region = "";
        // type defaults to "none", not to an empty string. Two bottles of unset type therefore
        // near-match each other on type.
        type = "none";
        food = new String[]{""};
        description = "";
        labelFront = "";
        labelBack = "";
        contenance = 0;
        alcoholPercent = 0.0;
        price = 0.0;
        rating = 0.0;
        typeList = new String[]{""};
        // A new bottle counts as one bottle already in stock, with none taken.
        nbBtlesInStock = 1;
        nbBtlesTaken = 0;
        // extraAttributeTypeList is left null here. A subclass must assign it along with a real
        // extraAttributeList.
        extraAttributeList = new String[]{""};
    }

    /**
     * Constructor for a bottle with some initial values
     *
     * @param newName           Name (if null, change to default)
     * @param newProducer       Producer name (if null, change to default)
     * @param newCountry        Country of the origin (if null, change to default)
     * @param newRegion         Region in the country (if null, change to default)
     * @param newType           Type of the bottle (if null, change to default)
     * @param newFood           Food-plates that may go with the bottle (if null, change to default)
     * @param newDescription    Description (if null, change to default)
     * @param newLabelFront     Front label image
     * @param newLabelBack      Back label image
     * @param newContenance     Contenance
     * @param newAlcoohlPercent Alcohol percent
     * @param newPrice          Price
     * @param newRating         Rating
     */
    public CellarBottle(String newName, String newProducer, String newCountry, String newRegion, String newType,
                        String[] newFood, String newDescription, String newLabelFront, String newLabelBack,
                        int newContenance, double newAlcoohlPercent, double newPrice, double newRating) {
        // Set unique ID
        btleID = UUID.randomUUID();

        // Set initial name of the bottle: if null, set defaut
        name = "";
        // Only null is replaced by the default, so an empty string argument is kept as given.
        if (newName != null)
            name = newName;

        // Set initial producer of the bottle: if null, set defaut
        producer = "";
        if (newProducer != null)
            producer = newProducer;

        // Set initial country of the bottle: if null, set defaut
        country = "";
        if (newCountry != null)
            country = newCountry;

        // Set initial region of the bottle: if null, set defaut
        region = "";
        if (newRegion != null)
            region = newRegion;

        // Set initial type of the bottle: if null, set defaut
        type = "none";
        if (newType != null)
            type = newType;

        // Set initial food-plates of the bottle: if null, set defaut
        food = new String[]{""};
        // The caller's array is stored as is, not copied, so later changes to it show through in
        // this bottle.
        if (newFood != null)
            food = newFood;

        // Set additional description of the bottle: if null, set defaut
        description = "";
        if (newDescription != null)
            description = newDescription;

        // Set initial label path of the front of the bottle
        labelFront = newLabelFront;

        // Set initial label path of the back of the bottle
        labelBack = newLabelBack;

        // Set initial contenance of the bottle
        contenance = newContenance;

        // Set initial alcohol of the bottle
        alcoholPercent = newAlcoohlPercent;

        // Set initial price of the bottle
        price = newPrice;

        // Set initial rating of the bottle
        rating = newRating;

        // Set initial list of types
        typeList = new String[]{""};

        // Set default first stock number
        nbBtlesInStock = 1;

        // Set default first taken bottles
        nbBtlesTaken = 0;

        // Set default extra attribute list
        extraAttributeList = new String[]{""};
    }

    /**
     * Attribute getter
     *
     * @param attributeIndex Given attribute enum index
     * @return Returns the Object of the specified attribute
     */
    public Object getAttribute(int attributeIndex) {
        // attributeIndex is an ATTRIBUTES ordinal, from 0 to 15. Any other value, including the -1
        // returned by attributeToIndex, throws an ArrayIndexOutOfBoundsException. Numeric fields
        // come back boxed as Integer or Double.
        switch (ATTRIBUTES.values()[attributeIndex]) {
            case NAME -> {
                return name;
            }
            case PRODUCER -> {
                return producer;
            }
            case COUNTRY -> {
                return country;
            }
            case REGION -> {
                return region;
            }
            case TYPE -> {
                return type;
            }
            case FOOD -> {
                return food;
            }
            case DESCRIPTION -> {
                return description;
            }
            case CONTENANCE -> {
                return contenance;
            }
            case ALCOHOL -> {
                return alcoholPercent;
            }
            case PRICE -> {
                return price;
            }
            case RATING -> {
                return rating;
            }
            case BOTTLE_NB_STOCK -> {
                return nbBtlesInStock;
            }
            case BOTTLE_NB_TAKEN -> {
                return nbBtlesTaken;
            }
            case FRONT_LABEL -> {
                return labelFront;
            }
            case BACK_LABEL -> {
                return labelBack;
            }
            // TO_DRINK has no stored field. It is recomputed by the subclass on every read.
            case TO_DRINK -> {
                return toDrink();
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * Get the String array list of a drop down list of attributes
     *
     * @param attributeIndex Attribute enum index
     * @return Null if the attribute is not of the type ATTRIBUTE_TYPES.DROP_DOWN. Otherwise, returns the String Array
     * list
     */
    public String[] getDropAttributeLists(int attributeIndex) {
        switch (ATTRIBUTES.values()[attributeIndex]) {
            case TYPE -> {
                // TYPE is the only base attribute with a drop-down list. The internal typeList
                // array itself is returned, so changing its elements changes this bottle's list.
                return typeList;
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * Setter of an object to a specific attribute using the proper conversion
     *
     * @param attributeIndex Given attribute enum index
     * @param attribute      Given object from the given attribute
     */
    public void setAttribute(int attributeIndex, Object attribute) {
        // The expected Java type of each value follows allAttributeTypeList: String, String[],
        // Integer for VALUE_INT and Double for percent, money and rate. Casting an Object to int
        // or double only works on that exact wrapper type, so an Integer given for PRICE throws a
        // ClassCastException. A null value for a numeric attribute throws a NullPointerException.
        // TO_DRINK has no case, so a write to it is silently ignored. An index outside 0..15
        // throws an ArrayIndexOutOfBoundsException before any field changes.
        switch (ATTRIBUTES.values()[attributeIndex]) {
            case NAME -> {
                name = (String) attribute;
            }
            case PRODUCER -> {
                producer = (String) attribute;
            }
            case COUNTRY -> {
                country = (String) attribute;
            }
            case REGION -> {
                region = (String) attribute;
            }
            case TYPE -> {
                type = (String) attribute;
            }
            case FOOD -> {
                food = (String[]) attribute;
            }
            case DESCRIPTION -> {
                description = (String) attribute;
            }
            case CONTENANCE -> {
                // The value must be an Integer. A Double such as 75.0 throws a ClassCastException.
                contenance = (int) attribute;
            }
            case ALCOHOL -> {
                // The value must be a Double. An Integer such as 12 throws a ClassCastException.
                alcoholPercent = (double) attribute;
            }
            case PRICE -> {
                price = (double) attribute;
            }
            case RATING -> {
                rating = (double) attribute;
            }
            case BOTTLE_NB_STOCK -> {
                // Sets stock directly, with no check against nbBtlesTaken or for a negative value.
                nbBtlesInStock = (int) attribute;
            }
            case BOTTLE_NB_TAKEN -> {
                nbBtlesTaken = (int) attribute;
            }
            case FRONT_LABEL -> {
                labelFront = (String) attribute;
            }
            case BACK_LABEL -> {
                labelBack = (String) attribute;
            }
        }
    }

    /**
     * ===== Getter ===== Get Method to have the subclass of the bottle
     *
     * @return String base name of the subclass
     */
    public String getSubClass() {
        // Neither base constructor assigns subClass, so this returns null unless a subclass has
        // set it.
        return subClass;
    }

    /**
     * ===== Getter ===== Get Method to have the bottle's ID
     *
     * @return UUID bottle ID
     */
    public UUID getBtleID() {
        // btleID is assigned only in the constructors and has no setter. It stays fixed for the
        // object's life and is serialized along with the object.
        return btleID;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the wine's name Set Method to define the wine's name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the wine's producer Set Method to define the wine's producer
     */
    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the wine's country Set Method to define the wine's country
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the wine's region Set Method to define the wine's region
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the wine's type Set Method to define the wine's type
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the front label's image path Set Method to define the front label's
     * image path
     */
    public String getLabelFront() {
        return labelFront;
    }

    public void setLabelFront(String labelFront) {
        this.labelFront = labelFront;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the back label's image path Set Method to define the back label's
     * image path
     */
    public String getLabelBack() {
        return labelBack;
    }

    public void setLabelBack(String labelBack) {
        this.labelBack = labelBack;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the bottle's contenance Set Method to define the bottle's contenance
     */
    public int getContenance() {
        return contenance;
    }

    public void setContenance(int contenance) {
        this.contenance = contenance;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the wine's alcool percentage Set Method to define it
     */
    public double getAlcoolPercent() {
        // Reads the same field as getAlcoholPercent.
        return alcoholPercent;
    }

    /**
     * Writes the same field as setAlcoholPercent.
     */
    public void setAlcoolPercent(double alcoolPercent) {
        this.alcoholPercent = alcoolPercent;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the food list Set Method to define the bottle's food list
     */
    public String[] getFood() {
        // Returns the internal array, so changes to its elements change this bottle's food list.
        return food;
    }

    public void setFood(String[] food) {
        this.food = food;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the bottle's description Set Method to define the bottle's
     * description
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the wine's alcohol percent Set Method to define the wine's alcohol
     * percent
     */
    public double getAlcoholPercent() {
        return alcoholPercent;
    }

    public void setAlcoholPercent(double alcoholPercent) {
        this.alcoholPercent = alcoholPercent;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the bottle's price Set Method to define the bottle's price
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * ===== Getter/Setter ===== Get Method to have the bottle's rating Set Method to define the bottle's rating
     */
    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * ===== Getter ===== Get Method to have the list of bottle types
     */
    public String[] getTypeList() {
        // Returns the internal array, not a copy.
        return typeList;
    }

    /**
     * ===== Getter ===== Get Method to have the number of available bottles in stock
     */
    public int getNbBtlesInStock() {
        return nbBtlesInStock;
    }

    /**
     * ===== Getter ===== Get Method to have the number of bottle taken from the cellar
     */
    public int getNbBtlesTaken() {
        return nbBtlesTaken;
    }

    /**
     * Get the additional attributes (in addition to defaultAttributeList)
     *
     * @return Array containing extra String attributes
     */
    public String[] getExtraAttributeList() {
        // Returns the internal array set by the constructor or by a subclass.
        return extraAttributeList;
    }

    /**
     * Get the type of data of each additional data
     *
     * @return Array containing qualified ATTRIBUTE_TYPES
     */
    public ATTRIBUTE_TYPES[] getExtraAttributeTypeList() {
        return extraAttributeTypeList;
    }

    /**
     * Returns true if the bottle should be drank. Implemented by the sub-classes
     *
     * @return True if the bottle should be drank
     */
    public abstract boolean toDrink();

    /**
     * Get extra attribute
     *
     * @param attributeIndex Attribute enum index
     * @return Object of the specified additional attribute
     */
    public abstract Object getExtraAttribute(int attributeIndex);

    /**
     * Setter of an object to a specific additional attribute
     *
     * @param attributeIndex Attribute enum index
     * @param attribute      Given object from the given attribute
     */
    public abstract void setExtraAttribute(int attributeIndex, Object attribute);

    /**
     * Get the String array list of a drop down list of additional attributes
     *
     * @param attributeIndex Attribute enum index
     * @return Null if the attribute is not of the type ATTRIBUTE_TYPES.DROP_DOWN. Otherwise, returns the String Array
     * list
     */
    public abstract String[] getDropExtraAttributeLists(int attributeIndex);

    /**
     * Abstract method to update extra attribute types lists (for example: for each bottle type)
     */
    public abstract void updateExtraAttributeLists();


    /**
     * Increase the number of bottle in the stock of the Cellar
     */
    public void addBtle() {
        this.nbBtlesInStock++;
    }

    /**
     * Increase the number of bottle in the stock of the Cellar with a given number
     */
    public void addBtle(int nbBtle) {
        // nbBtle is added as given, and nbBtlesTaken is not changed.
        this.nbBtlesInStock += nbBtle;
    }

    /**
     * Remove a bottle from the Cellar and thus increase the nbBtlesTaken counter if there are bottles in the stock
     *
     * @throws InsufficientBottleException Exception if no bottle is available in the cellar
     */
    public void removeBtle() throws InsufficientBottleException {
        // Stock is decremented and nbBtlesTaken incremented together, so their sum is unchanged by
        // a removal. Stock never goes below zero through this method.
        if (nbBtlesInStock > 0) {
            nbBtlesInStock--;
            nbBtlesTaken++;
        } else
            throw new InsufficientBottleException(1);
    }

    /**
     * Remove some bottles from the Cellar and thus increase the nbBtlesTaken counter if there are enough bottles in the
     * stock
     *
     * @throws InsufficientBottleException Exception if not enough bottles are available in the cellar
     */
    public void removeBtle(int nb) throws InsufficientBottleException {
        // The removal is all or nothing. With 3 in stock, removing 5 throws and changes neither
        // counter. Removing 2 leaves 1 in stock and adds 2 to nbBtlesTaken.
        if (nbBtlesInStock >= nb) {
            nbBtlesInStock -= nb;
            nbBtlesTaken += nb;
        } else
            throw new InsufficientBottleException(nb);
    }

    /**
     * Identity operator defining if 2 bottles are the same in this program (one unique ID)
     *
     * @param btle The bottle to compare with
     * @return Returns true if the bottle ID of both bottles are the same
     */
    public boolean equals(CellarBottle btle) {
        // This overloads rather than overrides Object.equals, so collections and Objects.equals
        // still use plain object identity. A null argument throws a NullPointerException. The IDs
        // are compared by value, so a bottle read back from a saved cellar equals the one kept in
        // memory.
        return btle.btleID.equals(this.btleID);
    }

    /**
     * Near equality operator. This may the case for bottles that indeed have a unique ID, but considered to be the
     * same. These bottles may have a different rating, description, food, labels or quantity in stock that are not
     * relevant to the fact that the bottle is indeed a "clone".
     *
     * @param btle The bottle to compare with ... Indeed, 2 distinct bottles CAN be equal !
     * @return Returns true if both bottles have the same name, near commons producer and region, same country and type
     * and same contenance
     */
    public boolean nearEquals(CellarBottle btle) {
        // Producer and region act as wildcards: they match when equal ignoring case or when either
        // side is empty. Name, country and type must match ignoring case, and contenance must
        // match exactly. For example, "Margaux"/""/"France"/75 against "margaux"/"Château
        // X"/"FRANCE"/75 with the same type is near-equal, but 75 against 150 is not. Any of these
        // fields set to null through a setter or setAttribute makes this throw a
        // NullPointerException.
        if (!((btle.name.equalsIgnoreCase(this.name)) && (btle.producer.equalsIgnoreCase(this.producer) || btle.producer.isEmpty() || this.producer.isEmpty()) && (btle.country.equalsIgnoreCase(this.country)) && (btle.region.equalsIgnoreCase(this.region) || btle.region.isEmpty() || this.region.isEmpty()) && (btle.contenance == this.contenance) && (btle.type.equalsIgnoreCase(this.type))))
            return false;
        return true;
    }

    /**
     * Near equality operator. This may the case for bottles that indeed have a unique ID, but considered to be the
     * same. These bottles may have a different rating, description, food, labels or quantity in stock that are not
     * relevant to the fact that the bottle is indeed a "clone".
     *
     * @return Returns true if both bottles have the same name, near commons producer and region, same country and type
     * and same contenance
     */
    public boolean nearEquals(String name, String producer, String country, String region, String type, int contenance) {
        // Same rules as nearEquals(CellarBottle), with the given values as the other side. Every
        // String argument must be non-null, because each one is dereferenced. Passing an empty
        // producer or region matches any stored value for that field.
        if (!((name.equalsIgnoreCase(this.name)) && (producer.equalsIgnoreCase(this.producer) || producer.isEmpty() || this.producer.isEmpty()) && (country.equalsIgnoreCase(this.country)) && (region.equalsIgnoreCase(this.region) || region.isEmpty() || this.region.isEmpty()) && (contenance == this.contenance) && (type.equalsIgnoreCase(this.type))))
            return false;
        return true;
    }

    /** Util methods. Methods that may be helpful in many places in the application */

    /**
     * Get the attribute's index in the BOTTLE class using the attribute name/string
     *
     * @param attributeText text of the wanted attribute that should be corresponding to one of the allAttributeList
     *                      items
     * @return Index of the attribute within the list. Return -1 if not found
     */
    public static int attributeToIndex(String attributeText) {
        // The returned index equals the ATTRIBUTES ordinal, because allAttributeList lists
        // values() in declaration order. This only holds while those arrays list all sixteen
        // constants in that order, so adding a constant means extending both arrays. The match is
        // case-sensitive on the display text, for example "OH" for ALCOHOL. Check for -1 before
        // passing the result to getAttribute or setAttribute.
        for (int i = 0; i < allAttributeList.length; i++)
            if (allAttributeList[i].equals(attributeText))
                return i;
        return -1;
    }

    /**
     * Get the attribute's type in the BOTTLE class using the attribute name/string
     *
     * @param attributeText text of the wanted attribute of the allAttributeList list
     * @return Enum of the type. Return ATTRIBUTE_TYPES.NONE if not found
     */
    public static ATTRIBUTE_TYPES attributeToType(String attributeText) {
        // Uses the same position in allAttributeTypeList as in allAttributeList, so the two arrays
        // must stay parallel.
        for (int i = 0; i < allAttributeList.length; i++)
            if (allAttributeList[i].equals(attributeText))
                return allAttributeTypeList[i];
        return ATTRIBUTE_TYPES.NONE;
    }

    /**
     * Get the attribute's index in the sub-class BOTTLE using the attribute name/string
     *
     * @param attributeText text of the wanted attribute of the extra attribute list
     * @return Index of the attribute within the list. Return -1 if not found
     */
    public int extraAttributeToIndex(String attributeText) {
        // The result is a position in this bottle's extraAttributeList. It is not an ATTRIBUTES
        // ordinal, so it must not be passed to getAttribute or setAttribute.
        for (int i = 0; i < getExtraAttributeList().length; i++)
            if (getExtraAttributeList()[i].equals(attributeText))
                return i;
        return -1;
    }

    /**
     * Get the attribute's type in the sub-class BOTTLE using the attribute name/string
     *
     * @param attributeText text of the wanted attribute of the extra attribute list
     * @return Enum of the type. Return ATTRIBUTE_TYPES.NONE if not found
     */
    public ATTRIBUTE_TYPES extraAttributeToType(String attributeText) {
        // The match position is used to index extraAttributeTypeList, so that array must be at
        // least as long as extraAttributeList. Neither base constructor assigns it, so it stays
        // null until a subclass sets it, and a successful match before that throws a
        // NullPointerException.
        for (int i = 0; i < getExtraAttributeList().length; i++)
            if (getExtraAttributeList()[i].equals(attributeText))
                return extraAttributeTypeList[i];
        return ATTRIBUTE_TYPES.NONE;
    }
}
