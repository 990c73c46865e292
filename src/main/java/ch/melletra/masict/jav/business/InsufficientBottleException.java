package ch.melletra.masict.jav.business;

/**
 * This class is a child of Java Exception.
 * It handles the exceptions that occure when the user wants to remove more bottles than it has in the cellar
 */
public class InsufficientBottleException extends Exception{
	
	// Number of bottles the user tries to remove
	int nbBtlesToRemove;

    /* (non-Javadoc)
     * @see java.lang.Throwable#Throwable(java.lang.String)
     */
    public InsufficientBottleException(int nbBtlesToRemove) {
        // The message carries the requested count, for example "You do not have enough bottles to
        // remove 5 bottles".
        super ("You do not have enough bottles to remove " + nbBtlesToRemove + " bottles");
        this.nbBtlesToRemove = nbBtlesToRemove;
    }
	
	/*
	 * (non-Java doc)
	 * @see java.lang.Throwable#Throwable(java.lang.String, java.lang.Throwable)
	 */
	public InsufficientBottleException(int nbBtlesToRemove, Throwable cause){
		super ("You do not have enough bottles to remove " + nbBtlesToRemove + " bottles", cause);
		this.nbBtlesToRemove = nbBtlesToRemove;
	}
	
	/**
	 * Get the number of bottle user want to consume
	 */
	public int getNbBtlesToRemove() {
		return nbBtlesToRemove;
	}


}
