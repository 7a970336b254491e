/*
 * Carries one exchange as a serializable object: an ordered list of Property requests, an ordered
 * list of Property responses, and metadata such as timings, content lengths, session and
 * connection identifiers and an error message. The constructors reset the metadata and then copy
 * any given arrays into the two lists. Callers read the lists back either as fresh arrays or as
 * the live Vectors. An exchange counts as failed exactly when an error message is present.
 */
package dorviria.selly.transfer;

import java.io.Serializable;
import java.util.Vector;

public final class Container implements Serializable {

	/**
	 * Fixed so that the serialized form stays compatible; changing it makes Java serialization
	 * reject earlier serialized instances with InvalidClassException.
	 */
	static final long serialVersionUID = -5035332051816135646L;

	private long appletExecutionTime;

	private String errorMsg;

	private String sessionid;

	private int uploadContentLength;

	private int downloadContentLength;

	private int previousDownloadContentLength;

	private long servletExecutionTime;

	private long uuid;

	private String jvm;

	private long connectDelay;

	private String ucid;

	private String ucid64;

	/**
	 * Holds Property elements only, since getRequestArray casts each element; anything else added
	 * through getRequestList would throw ClassCastException there.
	 */
	private Vector requestlist = new Vector();

	private Vector responselist = new Vector();

	/**
	 * Sets the same values a new object already has by default; appletExecutionTime and
	 * servletExecutionTime are not touched and start at 0.
	 */
	private void initialize() {
		errorMsg = null;
		uploadContentLength = 0;
		downloadContentLength = 0;
		previousDownloadContentLength = 0;
		sessionid = null;
		uuid = 0;
		jvm = null;
		connectDelay = 0;
		ucid = null;
		ucid64 = null;
	}
	
	public Container() {
		// Passing nulls skips both copies, so both lists start empty.
		this(null,null);
	}

	public Container(Property[] requests,Property[] responses) {
		super();
		initialize();
		// A null array is skipped, but null elements inside a given array are added as they are.
		if (requests != null)
			addRequestElement(requests);
		if (responses != null)
			addResponseElement(responses);
	}

	public final void addRequestElement(Property p) {
		requestlist.addElement(p);
	}

	/**
	 * Appends in array order while holding this object's lock, so two array adds on the same
	 * container cannot interleave their elements.
	 */
	public final synchronized void addRequestElement(Property[] p) {
		for (int i = 0; i < p.length; i++)
			requestlist.addElement(p[i]);
	}

	public final synchronized void addResponseElement(Property[] p) {
		for (int i = 0; i < p.length; i++)
			responselist.addElement(p[i]);
	}

	public final boolean failed() {
		// Failure depends only on errorMsg being non-null; initialize leaves it null.
		return errorMsg != null;
	}

	public final long getAppletExecutionTime() {
		return appletExecutionTime;
	}

	public final int getDownloadContentLength() {
		return downloadContentLength;
	}

	public final String getErrorMsg() {
		return errorMsg;
	}

	public final int getPreviousDownloadContentLength() {
		return previousDownloadContentLength;
	}

	/**
	 * Copies the list in order into a new array, so later changes to the array leave the list
	 * alone; an empty list gives null rather than a zero-length array, so callers must check for
	 * null.
	 */
	public final Property[] getRequestArray() {
		int size = requestlist.size();
		if (size > 0) {
			Property[] ret = new Property[requestlist.size()];
			for (int i = 0; i < size; i++)
				ret[i] = (Property) requestlist.elementAt(i);
			return ret;
		} else
			return null;
	}

	/**
	 * Returns the live Vector, so changes made through it show up in getRequestArray and toString.
	 */
	public final Vector getRequestList() {
		return requestlist;
	}

	public final Property[] getResponseArray() {
		int size = responselist.size();
		if (size > 0) {
			Property[] ret = new Property[responselist.size()];
			for (int i = 0; i < size; i++)
				ret[i] = (Property) responselist.elementAt(i);
			return ret;
		} else
			return null;
	}

	public final long getServletExecutionTime() {
		return servletExecutionTime;
	}

	public final String getSessionid() {
		return sessionid;
	}

	public final String getUCID() {
		return ucid;
	}

	public final String getUCID64() {
		return ucid64;
	}

	public final int getUploadContentLength() {
		return uploadContentLength;
	}

	/**
	 * Index must lie between 0 and the current size; inserting at 0 into a list of two makes the
	 * new property first and shifts the others to positions 1 and 2.
	 */
	public final void insertRequestElement(Property property, int index) {
		requestlist.insertElementAt(property, index);
	}

	public final void setAppletExecutionTime(long appletExecutionTime) {
		this.appletExecutionTime = appletExecutionTime;
	}

	public final void setConnectDelay(long connectDelay) {
		this.connectDelay = connectDelay;
	}

	public final void setDownloadContentLength(int downloadContentLength) {
		this.downloadContentLength = downloadContentLength;
	}

	public final void setJVM(String jvm) {
		this.jvm = jvm;
	}

	public final void setServletExecutionTime(long servletExecutionTime) {
		this.servletExecutionTime = servletExecutionTime;
	}

	public final void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	/**
	 * Both identifier forms are always set together.
	 */
	public final void setUCID(String ucid, String ucid64) {
		this.ucid = ucid;
		this.ucid64 = ucid64;
	}

	public final void setUuid(long uuid) {
		this.uuid = uuid;
	}

	/**
	 * A section header is printed only for a non-empty list; each Property appends its own text
	 * ending in "----".
	 */
	public final String toString() {
		Property[] requests, responses;
		requests = getRequestArray();
		responses = getResponseArray();
		StringBuffer result = new StringBuffer();
		result.append("--------------------------------\n");
		result.append("container -> ");
		if (requests != null) {
			result.append("requests\n");
			for (int i = 0; i < requests.length; i++)
				result.append(requests[i]);
		}
		if (responses != null) {
			result.append("responses\n");
			for (int i = 0; i < responses.length; i++)
				result.append(responses[i]);
		}
		result.append("--------------------------------\n");
		return result.toString();
	}

}
