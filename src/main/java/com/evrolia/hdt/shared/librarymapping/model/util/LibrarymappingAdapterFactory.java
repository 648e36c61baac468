package com.evrolia.hdt.shared.librarymapping.model.util;

import com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage
 */
public class LibrarymappingAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package.
	 */
	protected static LibrarymappingPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 */
	public LibrarymappingAdapterFactory() {
		String setHandleNamePerObject = LibrarymappingSwitch.getModelKey();

		modelSwitch = new LibrarymappingAdapterSwitch(this);

		if (modelPackage == null) {
			modelPackage = LibrarymappingPackage.eINSTANCE;
		}
		if (setHandleNamePerObject == null) {
			ObjectHandles.setTag("");
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
	 * @return whether this factory is applicable for the type of the object.
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject)object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 */
	protected LibrarymappingSwitch<Adapter> modelSwitch;

	/**
	 * Creates an adapter for the <code>target</code>.
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.evrolia.hdt.shared.librarymapping.model.LibraryMappings <em>Library Mappings</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.evrolia.hdt.shared.librarymapping.model.LibraryMappings
	 */
	public Adapter createLibraryMappingsAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.evrolia.hdt.shared.librarymapping.model.Mapping <em>Mapping</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.evrolia.hdt.shared.librarymapping.model.Mapping
	 */
	public Adapter createMappingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * This default implementation returns null.
	 * @return the new adapter.
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

} //LibrarymappingAdapterFactory
