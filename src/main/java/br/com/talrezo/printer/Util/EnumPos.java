/*
 * Lists the device models that have a printer integration; existeIntegracao compares a model
 * string exactly and case-sensitively with each constant's name string, which here always equals
 * the constant name.
 */
package br.com.talrezo.printer.Util;

public enum EnumPos {

	A920(1, "A920"),
	APOSA8OVS(2, "APOSA8OVS"),
	VerifoneCarbon10(3, "VerifoneCarbon10"),
	GPOS700(4, "GPOS700"),
	N910(5, "N910"),
	WIZARPOSQ2(6, "WIZARPOSQ2"),
	EP5855(7, "EP5855"),
	X990(8, "X990"),
	DEFAULT(9, "DEFAULT");

	private final int idPos;
	private final String namePos;

	public static boolean existeIntegracao(String pModel) {
		for (EnumPos c : values()) {
			if (c.namePos.equals(pModel)) {
				return true;
			}
		}
		return false;
	}

	EnumPos(int idPos, String nomePos) {
		this.idPos = idPos;
		this.namePos = nomePos;
	}
}
