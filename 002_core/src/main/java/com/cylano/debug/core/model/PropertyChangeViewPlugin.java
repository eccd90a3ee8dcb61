/*
 * Lazily created singleton holding a shared list of property change listeners. ChiponVariable
 * refers to the same list, so a listener registered through either class ends up in one place.
 * initAndInvoke sends one event named "PropertyChangeView" to each listener in the list it is
 * given, in order, with a null old value and the given object as the new value. The perspective
 * name is only stored and returned.
 */
package com.cylano.debug.core.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class PropertyChangeViewPlugin{

	private static PropertyChangeViewPlugin instant; 
	private String perspectiveName; 
	
	public static PropertyChangeViewPlugin getInstant(){
		if(instant == null){
			instant = new PropertyChangeViewPlugin();
		}
		return instant;
	}
	
	/**
	 * Package-private so that classes in this package, such as ChiponVariable, can reach the list
	 * directly.
	 */
	ArrayList<IPropertyChangeListener> myListeners = new ArrayList<IPropertyChangeListener>();

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		if (!myListeners.contains(listener)) {
			myListeners.add(listener);
		}
	}
	
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		myListeners.remove(listener);
	}
	
	public void initAndInvoke(ArrayList<IPropertyChangeListener> listeners,Object obj){
		Iterator<IPropertyChangeListener> iterator = listeners.iterator();
		while(iterator.hasNext()){
			IPropertyChangeListener element = iterator.next();
			// The event source is this singleton. Listeners must not add or remove entries in the
			// list being iterated, or the ArrayList iterator throws
			// ConcurrentModificationException.
			element.propertyChange(new PropertyChangeEvent(this,"PropertyChangeView",null, obj)); //$NON-NLS-1$
		}
	}
	
	public String getPerspectiveName() {
		return perspectiveName;
	}

	public void setPerspectiveName(String perspectiveName) {
		this.perspectiveName = perspectiveName;
	}
}
