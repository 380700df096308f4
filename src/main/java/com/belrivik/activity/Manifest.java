package com.belrivik.activity;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * The name is scoped by the app package, as Android expects for permissions an app defines
         * itself.
         */
        public static final String C2D_MESSAGE = "com.belrivik.activity.permission.C2D_MESSAGE";
    }
}
