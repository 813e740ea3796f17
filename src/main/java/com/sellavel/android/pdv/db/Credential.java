/*
 * Holds one stored credential row: the user and institution it belongs to, a description, a
 * partial flag and a text payload of prompt entries. CredentialHelper writes the payload as a JSON
 * list of PromptEntry, encrypting it when given a crypto object, and replaces it with the
 * decrypted text when loading.
 */
package com.sellavel.android.pdv.db;

import com.sellavel.android.pdv.api.model.PromptEntry;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.MoreObjects;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.IOException;
import java.util.List;

public class Credential extends BaseModel {

	private String userId;

	private String institutionId;

	private String institutionDescription;

	/**
	 * This is a boxed Boolean, so it can be null; isPartial returns it unchanged.
	 */
	private Boolean partial;

	private String jsonData;

	public String getUserId() {
		return userId;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public String getInstitutionDescription() {
		return institutionDescription;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

	public void setInstitutionDescription(String institutionDescription) {
		this.institutionDescription = institutionDescription;
	}

	public Boolean isPartial() {
		return partial;
	}

	public void setPartial(Boolean partial) {
		this.partial = partial;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	/**
	 * Parses jsonData with a new ObjectMapper on each call and throws IOException when the text is
	 * not a JSON array that maps to PromptEntry objects.
	 */
	public List<PromptEntry> getCredentialPromptEntries() throws IOException {
		return new ObjectMapper().readValue(jsonData, new TypeReference<List<PromptEntry>>(){});
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(Credential.class.getName())
				.add("institutionId", institutionId)
				.add("data", jsonData)
				.toString();
	}
}
