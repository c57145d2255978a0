package br.com.tellevia.framework.mobile.gne;

/**
 * The printer's formatting commands, as the DANFE layout uses them. Each printer brand fills the
 * command strings and writes them into the text being built.
 */
abstract class Formatacao {

	String condLiga;
	String condDesl;
	String centLiga;
	String centDesliga;
	String justificado;
	String negritoLiga;
	String negritoDesliga;
	String sublinhadoLiga;
	String sublinhadoDesl;
	String reiniciar;

	abstract void condensado(StringBuffer texto, boolean flag, boolean divisor);

	abstract void centralizar(StringBuffer texto, boolean flag);

	abstract void justificar(StringBuffer texto, boolean flag);

	abstract void negrito(StringBuffer texto, String negrito, boolean flag);

	abstract void sublinhado(StringBuffer texto, boolean flag);

	abstract void gerarQrCode(String QrCode, StringBuffer texto);

	abstract void escreverPadrao(String texto, StringBuffer barramento);

	abstract void escreverVenda(String texto, StringBuffer barramento);

	abstract void linhaDivisoria(StringBuffer texto);

	abstract void reiniciarParam(StringBuffer barramento);
}
