package com.fenvitix.vivoguiadamamae.model;

/**
 * The user's data as the server gives it. birthdate is yyyy-MM-dd (DateConverterUtil), photo a URL,
 * perfil and gender the server values of PerfilEnum and GenderEnum.
 */
public class UserData {

    private String nome;
    private String email;
    private String perfil;
    private String gender;
    private String birthdate;
    private String photo;

    public String getNome() {
        return nome;
    }

    public String getEmail() {
        return email;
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

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getPhoto() {
        return photo;
    }
}
