package ch.melletra.masict.jav.business;

/**
 * This class is a child of Java Exception.
 * It handles the exceptions that occure when the user wants to add an already existing bottle
 */
public class SimilarBottleException extends Exception {
	/**
	 * The bottle already in the cellar that matched, reachable only inside this package.
	 */
	CellarBottle similarBottle;

	public SimilarBottleException(CellarBottle similarBottle) {
		super("Add bottle error: similar bottle found");
		this.similarBottle = similarBottle;
	}
	
	public SimilarBottleException(CellarBottle similarBottle, Throwable cause) {
		super("Add bottle error: similar bottle found", cause);
		this.similarBottle = similarBottle;
	}

}
