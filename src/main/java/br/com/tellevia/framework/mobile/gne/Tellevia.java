package br.com.tellevia.framework.mobile.gne;

class Tellevia extends Formatacao{
		
	boolean condensado=false;
	
	public Tellevia(){
	
		condLiga="\u000F";
		condDesl="\u0012";
		centLiga="\u001Bj\u0001";
		centDesliga="\u001Bj\u0000";
		justificado="\u001Bj\u0000";
		negritoLiga="\u001BE";
		negritoDesliga="\u001BF";
		sublinhadoLiga="\u001B-\u0001";
		sublinhadoDesl="\u001B-\u0000";
		reiniciar ="\u001B@";
	}
	
	@Override
	void condensado(StringBuffer texto,boolean flag,boolean divisor) {
		if(flag){
			texto.append(condLiga);
			condensado=true;
		}else{
			texto.append(condDesl);
			condensado=false;
		}
	}

	@Override
	void centralizar(StringBuffer texto,boolean flag) {
		if(flag)
			texto.append(centLiga);
		else
			texto.append(centDesliga);
	}

	@Override
	void justificar(StringBuffer texto,boolean flag) {
		texto.append(justificado);
	}

	@Override
	void negrito(StringBuffer texto,String negrito, boolean flag) {
		if(flag){
			texto.append(negritoLiga);			
			escreverPadrao(negrito, texto);
		}else
			texto.append(negritoDesliga);
	}

	@Override
	void sublinhado(StringBuffer texto,boolean flag) {
		if(flag)
			texto.append(sublinhadoLiga);
		else
			texto.append(sublinhadoDesl);
	}

	@Override
	void gerarQrCode(String QrCode,StringBuffer texto) {
		texto.append(Utils.montaQrCode(QrCode, "M", "4"));
	}
	
	@Override
	void escreverPadrao(String texto, StringBuffer barramento){
		// line width depends on whether condensed mode is on
		if(condensado)
			Utils.escreverPadrao(texto, barramento,57);
		else
			Utils.escreverPadrao(texto, barramento,48);
	}

	@Override
	void escreverVenda(String texto, StringBuffer barramento) {
		
		if(condensado)
			Utils.escreverIdentificaVenda(texto, barramento, 57);
		else
			Utils.escreverIdentificaVenda(texto, barramento, 48);
	}
	
	@Override
	void linhaDivisoria(StringBuffer texto) {
		texto.append(sublinhadoLiga);
		if(!condensado)
			texto.append("                                                ");
		else
			texto.append("                                                         ");
		texto.append(sublinhadoDesl);
	}

	@Override
	void reiniciarParam(StringBuffer barramento) {
		barramento.append(reiniciar);
		condensado = false;
	}
	
}
