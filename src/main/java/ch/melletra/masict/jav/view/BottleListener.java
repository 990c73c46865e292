/*
 * Both the add and the change callbacks receive the same BottleAddedEvent type.
 */
package ch.melletra.masict.jav.view;

import java.util.EventListener;

public interface BottleListener extends EventListener {

    void bottleAdded(BottleAddedEvent event);

    void bottleChanged(BottleAddedEvent event);

}
