/*
 * Holds at most three DoctorDetail entries in insertion order and gives index-based access that
 * returns null past the end.
 */
package com.quarafen.model;

import java.util.ArrayList;

public class ContractualInstitution {
	
	private ArrayList<DoctorDetail> institutions;
	
	public ContractualInstitution(){
		this.institutions = new ArrayList<DoctorDetail>(3);
	}
	
	public void addInstitution(DoctorDetail institution){
		// Once three entries are held, further adds are silently dropped.
		if(this.institutions.size() < 3){
			this.institutions.add(institution);
		}
	}
	
	public DoctorDetail getInstitution(int index){
		// For example, with two entries, index 2 gives null. A negative index reaches get and
		// throws.
		return this.institutions.size() - 1 < index ? null : this.institutions.get(index);
	}

}
