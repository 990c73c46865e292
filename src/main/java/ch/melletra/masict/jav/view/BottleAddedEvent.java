/*
 * Carries a CellarBottle from whatever raised the event to BottleListener callbacks, which read it
 * through getBottle.
 */
package ch.melletra.masict.jav.view;

import ch.melletra.masict.jav.business.CellarBottle;

import java.util.EventObject;

public class BottleAddedEvent extends EventObject {

    private CellarBottle newCellarBottle;

    public BottleAddedEvent(Object source, CellarBottle newCellarBottle) {
        super(source);
        this.newCellarBottle = newCellarBottle;
    }

    public CellarBottle getBottle() {
        return newCellarBottle;
    }

}
