package com.fenvitix.vivoguiadamamae.model;

import android.net.Uri;

/**
 * What setUserData sends. photo is a newly picked image, or null to keep the current one.
 */
public class UserDataPost {

    private String name;
    private String email;
    private String perfil;
    private String gender;
    private String birthdate;
    private Uri photo;

    public UserDataPost() {
    }

    /**
     * Copies the text fields; the photo is left null, so the stored one is kept.
     */
    public UserDataPost(UserData userData) {
        this.name = userData.getNome();
        this.email = userData.getEmail();
        this.perfil = userData.getPerfil();
        this.gender = userData.getGender();
        this.birthdate = userData.getBirthdate();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPerfil() {
        return perfil;
    }

    public void setPerfil(String perfil) {
        this.perfil = perfil;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public Uri getPhoto() {
        return photo;
    }

    public void setPhoto(Uri photo) {
        this.photo = photo;
    }
}
