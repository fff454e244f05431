/*
 * Pairs a class name with the ordered FieldInfo list FieldInfoCache builds for it.
 */
package bxm.omm.marshaller.info;

import java.util.ArrayList;

public class MarshalInfo {

	private String qualifiedName;
	ArrayList<FieldInfo> fis;
	
	public String getQualifiedName() {
		return qualifiedName;
	}
	public void setQualifiedName(String qualifiedName) {
		this.qualifiedName = qualifiedName;
	}
	public ArrayList<FieldInfo> getFis() {
		return fis;
	}
	public void setFis(ArrayList<FieldInfo> fis) {
		this.fis = fis;
	}

	/**
	 * fis starts null, so setFis must run before addFI.
	 */
	public void addFI(FieldInfo fi) {
		fis.add(fi);
	}
}
