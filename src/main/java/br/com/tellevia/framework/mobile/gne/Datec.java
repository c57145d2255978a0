package br.com.tellevia.framework.mobile.gne;

class Datec extends Formatacao{

	@Override
	void condensado(StringBuffer texto,boolean flag,boolean divisor) {
		if(divisor){
			if(flag)
				texto.append("\u000F");
			else
				texto.append("\u0012");
		}
	}

	@Override
	void centralizar(StringBuffer texto,boolean flag) {
		if(flag)
			texto.append("\u001Bj\u0001");
		else
			texto.append("\u001Bj\u0000");
	}

	@Override
	void justificar(StringBuffer texto,boolean flag) {
		texto.append("\u001Bj\u0000");
	}

	@Override
	void negrito(StringBuffer texto, String negrito, boolean flag) {
		if(flag){
			Utils.escreverPadrao(negrito, texto,48);
			texto.deleteCharAt(texto.lastIndexOf("\n"));	
			texto.deleteCharAt(texto.lastIndexOf(" "));			
			texto.append("\r");
			Utils.escreverPadrao(negrito, texto,48);
			texto.deleteCharAt(texto.lastIndexOf(" "));			
		}
	}

	@Override
	void sublinhado(StringBuffer texto,boolean flag) {
		if(flag)
			texto.append("\u001B-\u0001");
		else
			texto.append("\u001B-\u0000");
	}

	@Override
	void gerarQrCode(String QrCode,StringBuffer texto) {
		byte p2[] = new byte[1]; 
		byte p1[] = new byte[1];
		
		if(QrCode.length()>>8 == 0)
			p1[0] = 0;
		else
			p1[0] = (byte)(QrCode.length()>>8); 
		
		if((QrCode.length()&255) == 0)
			p2[0] = 0;
		else
			p2[0] = (byte)(QrCode.length()&255);
		
		QrCode ="\u001B\u0081"+(char)p2[0]+(char)p1[0]+QrCode;
		
		texto.append(QrCode);
		
	}
	
	@Override
	void linhaDivisoria(StringBuffer texto) {
		texto.append("________________________________________________"); 
	}

	@Override
	void reiniciarParam(StringBuffer barramento) {
		barramento.append("\u001B@");
		barramento.append("\u0012");
	}
	
	@Override
	void escreverPadrao(String temp, StringBuffer barramento) {
		Utils.escreverPadrao(temp, barramento,48);
	}
	
	@Override
	void escreverVenda(String temp, StringBuffer barramento) {
		Utils.escreverIdentificaVenda(temp, barramento,48);
	}
	

}
