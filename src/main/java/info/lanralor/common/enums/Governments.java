/*
 * Six government forms, each pairing the constant with its capitalised display name, read through
 * the generated getName.
 */
package info.lanralor.common.enums;

import lombok.Getter;

public enum Governments {
    ANARCHY("Anarchy"),
    COMMUNISM("Communism"),
    DEMOCRACY("Democracy"),
    DESPOTISM("Despotism"),
    MONARCHY("Monarchy"),
    REPUBLIC("Republic");

    @Getter
    private final String name;

    Governments(String name) {
        this.name = name;
    }
}
