package ch.melletra.masict.jav.business;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.AbstractTableModel;

// CellarModel of the MVC pattern
// Contains the driving variables (myCellar and currentAttributeList) and the functions
// operating on the cellar.
// See also the ATTRIBUTES and ATTRIBUTE_TYPES defined in CellarBottle and the AbstractTableModel.

public class CellarModel extends AbstractTableModel{

	// The driving variables
	private CopyOnWriteArrayList<CellarBottle> myCellar;
	/**
	 * Column names in display order. A name that is not in CellarBottle.allAttributeList gives a
	 * column whose values and class are null.
	 */
	private ArrayList<String> currentAttributeList;
	private CellarStatistics myCellarStats;

	// Classes accepted when reading a cellar database
	private static final ObjectInputFilter CELLAR_FILTER =
			ObjectInputFilter.Config.createFilter("ch.melletra.masict.jav.business.*;java.base/*;!*");
	
	/**
	 * The given list is kept as is, not copied, so changes made through this model show in the
	 * caller's list until a load or clear replaces it.
	 */
	public CellarModel(CopyOnWriteArrayList<CellarBottle> myCellar) {
		super();
		this.myCellar = myCellar;
		// Copies the defaults, so editing the column list never changes
		// CellarBottle.defaultAttributeList.
		currentAttributeList = new ArrayList<String>(Arrays.asList(CellarBottle.defaultAttributeList));
		this.myCellarStats = new CellarStatistics();
		
		// Compute the cellar statistics
		myCellarStats.updateStatistics(myCellar);
	}
	
	public CellarModel() {
		super();

		myCellar = new CopyOnWriteArrayList<CellarBottle>();
		currentAttributeList = new ArrayList<String>(Arrays.asList(CellarBottle.defaultAttributeList));
		// Statistics are not recomputed here, because a fresh CellarStatistics already holds
		// zeros, which matches an empty cellar.
		this.myCellarStats = new CellarStatistics();
	}
	
		
	/**
	 * Returns the live list. Changing it directly fires no structure event, unlike
	 * setCurrentAttributeList.
	 */
	public ArrayList<String> getCurrentAttributeList() {
		return currentAttributeList;
	}

	public void setCurrentAttributeList(ArrayList<String> currentAttributeList) {
		this.currentAttributeList = currentAttributeList;
		fireTableStructureChanged();
	}

	public CellarStatistics getMyCellarStats() {
		return myCellarStats;
	}

	/**
	 * @param rowIndex index of the row to retrieve
	 * @return the selected bottle
	 * @throws IndexOutOfBoundsException - if the index is out of range 
	 */
	public CellarBottle getRowBottle(int rowIndex){
		return myCellar.get(rowIndex);					
	}
	
	/**
	 * Set the selected bottle (after modification done in the row)
	 * @param editedBottle the cellar bottle to be inserted
	 * @param rowIndex index of the row to consider
	 * @return the bottle formerly at this place
	 * @throws IndexOutOfBoundsException - if the index is out of range 
	 */
	public CellarBottle setRowBottle(CellarBottle editedBottle, int rowIndex){
		CellarBottle formerBottle = myCellar.set(rowIndex, editedBottle);
		// The edit may change any counted value (stock, price, type, ...), so recompute them all.
		myCellarStats.updateStatistics(myCellar);
		return formerBottle;
	}
	
	@Override
	public int getRowCount() {
		return myCellar.size();
	}

	@Override
	public int getColumnCount() {
		return currentAttributeList.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Columns are matched by name, and the position in allAttributeList selects the attribute.
		// For example, a column named like allAttributeList[3] shows getAttribute(3).
		for (int i=0; i<CellarBottle.allAttributeList.length; i++) {
			if (currentAttributeList.get(columnIndex).equals(CellarBottle.allAttributeList[i])){
				return myCellar.get(rowIndex).getAttribute(i);
			}
		}
		// Reached only when the column name is unknown.
		return null;
	}

	@Override
	public String getColumnName(int i){
		return currentAttributeList.get(i);
	}
	
	@Override
	public Class getColumnClass(int columnIndex) {
		for (int i=0; i<CellarBottle.allAttributeList.length; i++) {
			if (currentAttributeList.get(columnIndex).equals(CellarBottle.allAttributeList[i])){
				return CellarBottle.allAttributeTypeList[i].attributeClass();
			}
		}
		// A null class is returned for an unknown column name.
		return null;
	}
	
	@Override
    public boolean isCellEditable(int rowIndex, int columnIndex){
		for (int i=0; i<CellarBottle.allAttributeList.length; i++) {
			if (currentAttributeList.get(columnIndex).equals(CellarBottle.allAttributeList[i])){
				// Only columns of type TEXT_LIST can be edited in the table.
				if (CellarBottle.allAttributeTypeList[i].equals(CellarBottle.ATTRIBUTE_TYPES.TEXT_LIST))
					return true;
				else
					return false;
			}
		}
		return false;
	}
	
	/**
	 * Upload the cellar database (CopyOnWriteArrayList<CellarBottle>) file. On succes, update the string list
	 * and the list of bottle. On error, throws the corresponding exception.
	 * @param cellarDatabase File pointing to the cellar database in java serialize format
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	public void loadCellar(File cellarDatabase) throws FileNotFoundException, IOException, ClassNotFoundException{
		ObjectInputStream binInStream = null;
		InputStream fileStream = null;
		try {
			fileStream = new FileInputStream(cellarDatabase);
			binInStream = new ObjectInputStream(fileStream);
			// The filter has to be set before the first readObject. It accepts classes of this
			// package and of java.base and rejects every other class.
			binInStream.setObjectInputFilter(CELLAR_FILTER);
			
			// The cast checks only the list class. An element of another class shows up as a
			// ClassCastException in the loop below.
			myCellar = (CopyOnWriteArrayList<CellarBottle>) binInStream.readObject();
			for (CellarBottle curBottle: myCellar){
              // Runs on every loaded bottle before the table is told about the new data.
              curBottle.updateExtraAttributeLists();
			}
          // The list reference is replaced, so a list handed to the constructor no longer tracks
          // the model.
          this.fireTableDataChanged();
			
			// Compute the cellar statistics
			myCellarStats.updateStatistics(myCellar);
			
		} catch (FileNotFoundException e) {
		    throw e;
			
		} catch (IOException | ClassNotFoundException e) {
		    throw e;
			
		} finally {
			// If close fails, its IOException propagates and takes the place of any exception
			// already thrown above. When the stream header was refused, only the file is open.
			try {
				if (binInStream != null){
					binInStream.close();
				}
				else if (fileStream != null){
					fileStream.close();
				}
			} catch (IOException eFinal) {
			    throw eFinal;
			}
		}
	}

	/**
     * Upload the cellar database (CopyOnWriteArrayList<CellarBottle>) from a URL. On succes, 
     * update the string list and the list of bottle. On error, throws the corresponding exception.
     * @param cellarURL
     * @throws IOException
     * @throws ClassNotFoundException 
     */
    public void loadCellar(URL cellarURL) throws IOException, ClassNotFoundException{
        ObjectInputStream binInStream = null;
        InputStream urlStream = null;
        try {
            urlStream = cellarURL.openStream();
            binInStream = new ObjectInputStream(urlStream);
            // Same filter and same order of steps as the File variant.
            binInStream.setObjectInputFilter(CELLAR_FILTER);
            
            myCellar = (CopyOnWriteArrayList<CellarBottle>) binInStream.readObject();
              for (CellarBottle curBottle: myCellar){
                 curBottle.updateExtraAttributeLists();
              }
             this.fireTableDataChanged();
            
            // Compute the cellar statistics
            myCellarStats.updateStatistics(myCellar);
            
        } catch (IOException | ClassNotFoundException e) {
            throw e;
            
        } finally {
            try {
                if (binInStream != null){
                    binInStream.close();
                }
                else if (urlStream != null){
                    urlStream.close();
                }
            } catch (IOException eFinal) {
                throw eFinal;
            }
        }
    }
	
	/**
     * Saves the current cellar to the provided file
     * @param cellarDatabase File to save the cellar database as
     * @throws FileNotFoundException
     * @throws IOException
     */
	public void saveCellar(File cellarDatabase) throws FileNotFoundException, IOException{
		ObjectOutputStream binOutStream = null;
		try {
			// An existing file is truncated when it is opened.
			binOutStream = new ObjectOutputStream(new FileOutputStream(cellarDatabase));
			binOutStream.writeObject(myCellar);
			
		} catch (FileNotFoundException e) {
		    throw e;
			
		} catch (IOException e) {
		    throw e;
			
		} finally {
			try {
				if (binOutStream != null){
					binOutStream.close();
				}
			} catch (IOException eFinal) {
			    throw eFinal;
			}
		}
	}
	
	/**
	 * Clear the cellar and update the statistics
	 */
	public void clearCellar(){
		// A new empty list is assigned rather than clearing the old one. Recomputing the
		// statistics on it brings every total back to zero.
		myCellar = new CopyOnWriteArrayList<CellarBottle>();
		this.fireTableDataChanged();
		this.myCellarStats.updateStatistics(myCellar);
	}
	
	/**
     * Saves the current cellar to the provided URL
     * @param cellarURL URL to save the cellar database as
     * @throws IOException
     */
	public void saveCellar(URL cellarURL) throws IOException{
		ObjectOutputStream binOutStream = null;
		try {
			URLConnection connection = cellarURL.openConnection();
			// Must be set before getOutputStream. If the connection is already connected, it
			// throws IllegalStateException.
			connection.setDoOutput(true);
			// A URL scheme that does not support output throws UnknownServiceException here.
			binOutStream = new ObjectOutputStream(connection.getOutputStream());
			binOutStream.writeObject(myCellar);
			
		} catch (UnknownServiceException e) {
			throw e;
			
		} catch (IllegalStateException e) {
			throw e;
			
		} catch (IOException e) {
			throw e;
			
		} finally {
			try {
				if (binOutStream != null){
					binOutStream.close();
				}
			} catch (IOException eFinal) {
				throw eFinal;
			}
		}
	}
	
	/**
	 * Returns the bottles similar to the bottle used as argument (as defined by
	 * CellarBottle.nearEquals). Returns an empty ArrayList if there is no
	 * similar bottle.
	 * @param refBottle the reference bottle
	 * @return the list of similar bottles
	 */
	public ArrayList<CellarBottle> getSimilarBottles(CellarBottle refBottle){
		// Matches keep the cellar order. An empty result comes back when nothing matches.
		ArrayList<CellarBottle> similarBottles  = new ArrayList<CellarBottle>();
		for (int i=0; i<myCellar.size(); i++){
			if (refBottle.nearEquals(myCellar.get(i))){
				similarBottles.add(myCellar.get(i));
			}
		}
		return similarBottles;
	}
	
	/**
     * Adds the selected bottles to the current stock.
     * @param rowIndex index of the bottle for which one wants to add bottles. 
     * It is the index currently displayed, not the index of the table. So, this is
     * directly correlated to table's row if no sorting is used. In case of sorting,
     * the user would have to do some math to identify its row.
     * @param nbBottles number of bottles to add
     */
	public void addBottle(int rowIndex, int nbBottles){
		CellarBottle curBottle  = myCellar.get(rowIndex);
		// The statistics use nbBottles, not the new stock, and a count of zero or less leaves them
		// unchanged.
		curBottle.addBtle(nbBottles);
		
		myCellarStats.addBottles(nbBottles, curBottle.getCountry(), 
									curBottle.getRegion(), curBottle.getType(),
									curBottle.toDrink(), curBottle.getContenance(), curBottle.getPrice());
		
        // Update the number of bottle in stock field if it is enabled
        for (int j=0; j<currentAttributeList.size(); j++){
            // Only the stock column is refreshed, and only when it is currently shown.
            if (currentAttributeList.get(j).equals(CellarBottle.ATTRIBUTES.BOTTLE_NB_STOCK.attribute())){
                this.fireTableCellUpdated(rowIndex, j);
            }
        }
	}
	
	
	/**
	 * Adds the bottle if there is no similar bottle matching the new one (cause of possible
	 * wrongly copied bottles),  otherwise throws a SimilarBottleException.
	 * @param newBottle the new bottle to be added to the cellar
	 * @throws SimilarBottleException
	 */
    public void addBottle(CellarBottle newBottle) throws SimilarBottleException{
    	// Check if there is a similar bottle
    	for (int i=0; i<myCellar.size(); i++){
    		// Stops at the first similar bottle and reports it, leaving the cellar unchanged.
    		if (newBottle.nearEquals(myCellar.get(i))){
    			throw new SimilarBottleException(myCellar.get(i));
    		}
    	}
    	// All seems quiet
        myCellar.add(newBottle);
        
        myCellarStats.addBottles(newBottle.getNbBtlesInStock(), newBottle.getCountry(), 
									newBottle.getRegion(), newBottle.getType(),
									newBottle.toDrink(), newBottle.getContenance(), 
									newBottle.getPrice());
        
        // add appends, so the new row is always the last index.
        this.fireTableRowsInserted(myCellar.size() - 1, myCellar.size() - 1);
    }
	
    /**
     * Adds the bottle without any check
     * @param newBottle the new bottle to be added to the cellar
     */
    public void addBottleForce(CellarBottle newBottle){
        // No nearEquals check, so near-duplicates can be added.
        myCellar.add(newBottle);
        
        myCellarStats.addBottles(newBottle.getNbBtlesInStock(), newBottle.getCountry(), 
									newBottle.getRegion(), newBottle.getType(),
									newBottle.toDrink(), newBottle.getContenance(), 
									newBottle.getPrice());
        
        this.fireTableRowsInserted(myCellar.size() - 1, myCellar.size() - 1);
    }
    
	/**
	 * Consumes a bottle. Throws an exception if there are not enough bottles in stock.
	 * @param rowIndex index of the bottle for which one wants to consume bottles
     * It is the index currently displayed, not the index of the table. So, this is
     * directly correlated to table's row if no sorting is used. In case of sorting,
     * the user would have to do some math to identify its row.
	 * @param nbBottles number of bottles to consume
	 * @throws InsufficientBottleException if there is not enough bottle in stock
	 */
	public void takeBottle(int rowIndex, int nbBottles) throws InsufficientBottleException{
		CellarBottle curBottle  = myCellar.get(rowIndex);
    	// If this throws InsufficientBottleException, neither the statistics nor the table are
    	// touched.
    	curBottle.removeBtle(nbBottles);
    	
    	myCellarStats.takeBottles(nbBottles, curBottle.getCountry(), 
										curBottle.getRegion(), curBottle.getType(),
										curBottle.toDrink(), curBottle.getContenance(),
										curBottle.getPrice());
    	
        // Update the number of bottle in stock field if it is enabled
        for (int j=0; j<currentAttributeList.size(); j++){
            if (currentAttributeList.get(j).equals(CellarBottle.ATTRIBUTES.BOTTLE_NB_STOCK.attribute())){
                this.fireTableCellUpdated(rowIndex, j);
            }
        }
	}
	
	/**
	 * Removes a bottle from the cellar.
	 * @param rowIndex index of the bottle in the Cellar table to be removed from the Cellar (all bottles of this kind)
	 */
	public void removeBottle(int rowIndex) {
	    CellarBottle curBottle = myCellar.get(rowIndex);
	    // Uses the current stock before the row is removed. A stock of zero or less changes no
	    // statistic.
	    myCellarStats.removeBottles(curBottle.getNbBtlesInStock(), curBottle.getCountry(), 
                            curBottle.getRegion(), curBottle.getType(),
                            curBottle.toDrink(), curBottle.getContenance(),
                            curBottle.getPrice());
	    myCellar.remove(rowIndex);
	    this.fireTableRowsDeleted(rowIndex, rowIndex);
	}
	
	/**
	 * Removes a bottle from the cellar.
	 * @param btleID ID of the bottle to be removed from the Cellar (all bottles of this kind)
	 */
	public void removeBottle(UUID btleID) {
		// Only the first bottle with this ID is removed. An unknown ID does nothing, and a null ID
		// throws NullPointerException.
		for (int i=0; i<myCellar.size(); i++){
			if (btleID.equals(this.myCellar.get(i).getBtleID())){
				CellarBottle curBottle = myCellar.get(i);
				myCellarStats.removeBottles(curBottle.getNbBtlesInStock(), curBottle.getCountry(), 
										curBottle.getRegion(), curBottle.getType(),
										curBottle.toDrink(), curBottle.getContenance(),
										curBottle.getPrice());
				myCellar.remove(i);
				this.fireTableRowsDeleted(i, i);
				break;
			}
		}
	}

}
