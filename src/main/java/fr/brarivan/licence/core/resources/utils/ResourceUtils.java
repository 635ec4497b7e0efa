package fr.brarivan.licence.core.resources.utils;

import fr.brarivan.licence.core.Activator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Reads the files of the workspace.
 */
public final class ResourceUtils {

	private ResourceUtils() {
	}

	/**
	 * Returns the files of a project, at any depth, whose name matches one of
	 * the patterns, where '*' stands for any run of characters.
	 * 
	 * @param project
	 *            the project
	 * @param patterns
	 *            name patterns, such as "*.java"
	 * @return the matching files, each once
	 * @throws CoreException
	 *             if the project cannot be visited
	 */
	public static IFile[] members(final IProject project,
			final String[] patterns) throws CoreException {
		if (!project.isAccessible()) {
			return new IFile[0];
		}
		final List regexes = new ArrayList();
		for (int i = 0; i < patterns.length; i++) {
			regexes.add(Pattern.compile(Pattern.quote(patterns[i]).replace(
					"*", "\\E.*\\Q"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		final List files = new ArrayList();
		project.accept(new IResourceVisitor() {
			@Override
			public boolean visit(final IResource resource) {
				if (resource.getType() == IResource.FILE) {
					boolean matches = false;
					for (int i = 0; !matches && i < regexes.size(); i++) {
						matches = ((Pattern) regexes.get(i)).matcher(
								resource.getName()).matches();
					}
					if (matches) {
						files.add(resource);
					}
				}
				return true;
			}
		});
		return (IFile[]) files.toArray(new IFile[files.size()]);
	}

	/**
	 * Returns the text of a file, in the file's charset, line ends kept.
	 * 
	 * @param file
	 *            the file
	 * @param force
	 *            whether to read a file that is out of sync with the file
	 *            system
	 * @return the text of the file
	 * @throws CoreException
	 *             if the file cannot be read
	 */
	public static StringBuffer getFileContent(final IFile file,
			final boolean force) throws CoreException {
		final StringBuffer content = new StringBuffer(""); //$NON-NLS-1$
		final InputStream stream = file.getContents(force);
		try (Reader reader = new InputStreamReader(stream, file.getCharset())) {
			final char[] buffer = new char[8192];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				content.append(buffer, 0, read);
			}
		} catch (final IOException e) {
			throw new CoreException(new Status(IStatus.ERROR,
					Activator.PLUGIN_ID, e.getMessage(), e));
		}
		return content;
	}
}
