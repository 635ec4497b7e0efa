package fr.brarivan.mda.tools.resources.extension;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Lifecycle of EMF resources for one modeling artifact; init supplies the main URI, resource set
 * and options that later calls such as create may rely on.
 */
public interface ResourcesHandler {

	/**
	 * Initialize the handler with common stuff that can be used later to create the resource
	 * 
	 * @param uri
	 *            modeling artifact main uri
	 * @param resourceSet
	 *            ResourceSet to be used for the main modeling artifact
	 * @param options
	 *            usual Map<String, Object> related to the options of resources to be created
	 */
	void init(URI uri, ResourceSet resourceSet, @SuppressWarnings("rawtypes") Map options);

	Resource create(ResourceSet resourceSet, URI uri);

	/**
	 * Save and load report failures as IOException rather than through a return value.
	 */
	void save(Resource resource, @SuppressWarnings("rawtypes") Map options) throws IOException;

	void load(Resource resource, @SuppressWarnings("rawtypes") Map options) throws IOException;

	void unload(Resource resource);

	Resource get(ResourceSet resourceSet, URI uri, boolean loadOnDemand);

	boolean isLoaded(Resource resource);

	void close();

	void putEPackage(EPackage ePackage);

	void notifyAddModification(boolean isPreNotification);

	IFile getIFile(Resource resource);

}
