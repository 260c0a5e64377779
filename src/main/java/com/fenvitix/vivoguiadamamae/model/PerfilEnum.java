package com.fenvitix.vivoguiadamamae.model;

/**
 * The user's profile, in R.array.iam order. serverValue is what the server stores as "perfil".
 */
public enum PerfilEnum {
    GESTANTE("gestante"),
    MAE("mae"),
    PAI("pai"),
    NAO_GRAVIDA("nao_gravida");

    public String serverValue;

    PerfilEnum(String serverValue) {
        this.serverValue = serverValue;
    }

    public String getServerValue() {
        return serverValue;
    }
}
